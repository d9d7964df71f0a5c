/*
 * Shared harness for the SDK tests. A Before hook gives every test the one shared server and a
 * fresh bare host activity. Helpers find views by resource name and press or fill them, and every
 * listener callback becomes a tagged string in events. Waiting is done by polling: await advances
 * the main looper in small virtual steps and sleeps real time so background requests can finish.
 * For this reason tests check events, toasts and dialogs instead of return values. The account
 * helpers register through the SDK's own request classes, so the server sees requests built the
 * same way the UI builds them.
 */
package com.belvotia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvotia.biz.FatherBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.stub.PlatformServer;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.ChangeAccountListener;
import com.belvotia.util.Conet;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;
import com.belvotia.util.Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the platform stand-in once and plays the game's part: its activity and listeners.
 * Games: "1" asks no real name, "2" asks it at login and payment, "3" lets payment skip it,
 * "4" asks it at payment only.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase implements CallbackListener, LoadPayCallBackLinstener,
		PayCallBack, Operate.QuitListener, ChangeAccountListener {

	/**
	 * Static so it is created once per JVM and shared by every test class.
	 */
	protected static PlatformServer server;
	/**
	 * Appended to each generated name to keep names distinct within a run.
	 */
	private static int accounts;
	/**
	 * Synchronized because callbacks may be added from threads other than the test thread.
	 */
	protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
	protected Activity activity;

	@Before
	public void startGame() throws Exception {
		// Games are registered only on first use, together with the server.
		if (server == null) {
			server = new PlatformServer(Conet.host, Conet.roleInfo_sign);
			server.addGame("1", 0, 0, "元宝");
			server.addGame("2", 1, 1, "元宝");
			server.addGame("3", 0, 3, "元宝");
			server.addGame("4", 0, 1, "元宝");
		}
		// Reset before each test because tests assert on Conet.phone and it is static.
		Conet.phone = "";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Operate.init for the game gid, waiting for init(true). */
	protected void init(String gid) throws Exception {
		// The same object serves as both listeners, so init's result lands in events.
		Operate.init(activity, gid, "com.game", "com.game.Main", this, this);
		await("init:true");
	}

	/** A new account registered on the stand-in through the SDK's own request. */
	protected String newAccount(String password) throws Exception {
		// The parts are joined as text, not summed. For example, nanoTime % 100000 = 4217 with
		// accounts = 3 gives "player42173".
		String name = "player" + System.nanoTime() % 100000 + (accounts++);
		register(name, password, new HashMap<>());
		return name;
	}

	/** A new account registered with a phone through the SDK's own requests. */
	protected void phoneAccount(String phone, String password) throws Exception {
		// The code must be requested before lastCode can return it.
		HttpUtil.getData(Conet.login_registerphone_yanzheng, new NameValuePair[] {
				new NameValuePair("phone", phone), new NameValuePair("type", "register") });
		HashMap<String, String> data = new HashMap<>();
		data.put("mobile", phone);
		// The registration carries the mobile and code fields alongside the user name.
		data.put("phonecode", server.lastCode(phone));
		register(phone, password, data);
	}

	private void register(String name, String password, HashMap<String, String> data) throws Exception {
		data.put("g", "r");
		data.put("username", name);
		data.put("password", password);
		// Success is judged only by the response containing "r":0. Any other reply fails the test
		// at setup.
		assertTrue(FatherBiz.getString(Util.SplitJointStr(data), false).contains("\"r\":0"));
	}

	/** Opens the login dialog and logs in, returning the dialog that follows: the one holding nextId, if any. */
	protected Dialog login(String name, String password, String nextId) throws Exception {
		Operate.startMain(activity);
		Dialog main = dialog();
		type(main, "name_edit", name);
		type(main, "password_edit", password);
		click(main, "load");
		// A null nextId returns null, and the caller then waits on the login itself.
		return nextId == null ? null : awaitDialog(nextId);
	}

	/** Waits for a showing dialog that holds the view id. */
	protected Dialog awaitDialog(String id) throws Exception {
		// dialog() is called fresh on each poll because a later dialog may replace the one seen
		// earlier.
		await(() -> dialog().isShowing() && view(dialog(), id) != null);
		return dialog();
	}

	/** Logs in and skips binding a phone, as the game then has its login. */
	protected void loggedIn(String gid) throws Exception {
		init(gid);
		String name = newAccount("secret1");
		click(login(name, "secret1", "declare_phone_quit"), "declare_phone_quit");
		awaitLogin();
	}

	/** Waits for loginReback, which must report the uid and session the platform gave. */
	protected void awaitLogin() throws Exception {
		// The test first waits for any login event and then requires the one carrying the current
		// session and uid. Old login events stay in the list unless the test clears it.
		await(() -> events.stream().anyMatch(e -> e.startsWith("login:")));
		assertTrue(events.contains("login:" + Conet.session_id + ":" + Conet.uid));
		assertFalse(Conet.uid.isEmpty() || Conet.session_id.isEmpty());
	}

	protected void await(String event) throws Exception {
		await(() -> events.contains(event));
	}

	protected void await(Callable<Boolean> condition) throws Exception {
		// It polls 500 times, each step idling 10 ms of looper time and sleeping 10 ms of real
		// time, so the wait lasts about 5 seconds at most.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// The failure message lists the recorded events and the latest toast to show how far the
		// flow got.
		throw new AssertionError("timed out; events " + events + ", toast " + toast());
	}

	protected void awaitToast(String text) throws Exception {
		await(() -> text.equals(toast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest dialog, laid out. */
	protected static Dialog dialog() {
		// Idling first runs posted show calls, so the latest dialog is the one actually opened.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	protected <T extends View> T view(Dialog d, String id) {
		// The id is looked up by name through the test activity's resources.
		return d.findViewById(Util.getResID(activity, id, "id"));
	}

	protected <T extends View> T view(Activity a, String id) {
		// The id name is resolved against the test activity, not against the activity being
		// searched.
		return a.findViewById(Util.getResID(activity, id, "id"));
	}

	protected void type(Dialog d, String id, String text) {
		((TextView) view(d, id)).setText(text);
	}

	protected void click(Dialog d, String id) {
		view(d, id).performClick();
	}

	@Override
	public void init(boolean isSuccess) {
		// Each callback appends "name:value", the format the tests compare against.
		events.add("init:" + isSuccess);
	}

	@Override
	public void loginReback(String session_id, String uid) {
		events.add("login:" + session_id + ":" + uid);
	}

	@Override
	public void isPayBack(boolean isBack) {
		events.add("payBack:" + isBack);
	}

	@Override
	public void isloadBack(boolean isBack) {
		events.add("loadBack:" + isBack);
	}

	@Override
	public void paySuccess(String uid, int money) {
		events.add("paySuccess:" + uid + ":" + money);
	}

	@Override
	public void payFail(String msg) {
		events.add("payFail:" + msg);
	}

	@Override
	public void isComeForum(boolean isQuit) {
		events.add("quit:" + isQuit);
	}

	@Override
	public void changeAccount(boolean isChange) {
		events.add("changeAccount:" + isChange);
	}
}

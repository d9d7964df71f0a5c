/*
 * Robolectric tests for the floating window and the account screens it opens, driven through real
 * views and against the test server from SdkTestBase. Because Robolectric does not launch started
 * activities, helpers read the next started Intent and build that activity by hand. Network-backed
 * steps finish asynchronously, so results are awaited on toasts, events or activity state, and
 * each test begins by logging in and removing the floating view afterwards, since Conet and the
 * window manager persist across tests.
 */
package com.belvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.AccountCenterActivityphone;
import com.belvotia.floatwindow.activity.AccountCenterActivitypwd;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ScreenShotActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatWindowTest extends SdkTestBase {

	/**
	 * Scans views added to the window manager for the one containing the float icon; null after
	 * the view is destroyed.
	 */
	private View floatView() {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (v.findViewById(Util.getResID(activity, "float_window_icon", "id")) != null) {
				return v;
			}
		}
		return null;
	}

	private void tap(View root, String id) {
		root.findViewById(Util.getResID(activity, id, "id")).performClick();
	}

	/**
	 * Taps a link, then builds the activity named by the resulting Intent, passing that Intent so
	 * extras arrive.
	 */
	private Activity open(Activity from, String link) throws Exception {
		tap(from.getWindow().getDecorView(), link);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private void fill(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	@Test
	public void floatViewOpensItsScreensAndGoes() throws Exception {
		loggedIn("1");
		Operate.showFloatView(activity, 50, 60, false);
		// The assert below on x 50 expects this second call not to move the view the first call
		// placed.
		Operate.showFloatView(activity, 0, 0, true, () -> events.add("keyBack"), this);
		View root = floatView();
		assertEquals(50, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
		View menu = root.findViewById(Util.getResID(activity, "float_window_menu", "id"));
		String[][] items = { { "float_window_menu_account", AccountCenterActivity.class.getName() },
				{ "float_window_menu_service", ServiceActivity.class.getName() },
				{ "float_window_menu_coin", PlatformCoinActivity.class.getName() },
				{ "float_window_menu_screenshot", ScreenShotActivity.class.getName() } };
		// Each pass reopens the menu, since choosing an item hides it.
		for (String[] item : items) {
			tap(root, "float_window_icon");
			assertEquals(View.VISIBLE, menu.getVisibility());
			tap(root, item[0]);
			assertEquals(View.GONE, menu.getVisibility());
			assertEquals(item[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		tap(root, "float_window_icon");
		// Runs posted main-looper work so the menu is settled before the back key arrives.
		shadowOf(Looper.getMainLooper()).idle();
		// Back must hide the menu and invoke the runnable passed to showFloatView above.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(events.contains("keyBack"));
		Operate.destoryFloatView(activity);
		assertNull(floatView());
	}

	@After
	public void removeFloatView() {
		Operate.destoryFloatView(activity);
	}

	@Test
	public void accountCenterLinksToItsScreensAndSwitchesAccount() throws Exception {
		loggedIn("1");
		Operate.showFloatView(activity, 0, 0, false, () -> { }, this);
		Activity center = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
		assertEquals(Conet.userName, ((TextView) view(center, "float_window_username")).getText().toString());
		assertTrue(open(center, "float_window_account_modify_pwd_textview") instanceof AccountCenterActivitypwd);
		assertTrue(open(center, "float_window_account_bond_phone_textview") instanceof AccountCenterActivityphone);
		// The first tap has no real name on record, so it leads to the RealName screen.
		tap(center.getWindow().getDecorView(), "float_window_account_quit_username_textview");
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(center).getNextStartedActivity()) != null);
		assertEquals(RealName.class.getName(), started[0].getComponent().getClassName());

		Activity realName = Robolectric.buildActivity(RealName.class).setup().get();
		fill(realName, "realname_name", "王五");
		fill(realName, "realname_name2", "11010519491231002X");
		view(realName, "realname_name_sure").performClick();
		await(realName::isFinishing);
		// System.out is captured around the second query to check the submitted id number is never
		// printed.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			tap(center.getWindow().getDecorView(), "float_window_account_quit_username_textview");
			// With a real name now stored, the same tap starts RealNameSure.
			await(() -> (started[0] = shadowOf(center).getNextStartedActivity()) != null);
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString().contains("11010519491231002X"));
		Activity sure = Robolectric.buildActivity(RealNameSure.class, started[0]).setup().get();
		// Eighteen characters become the first and last kept with sixteen stars between.
		assertEquals("1****************X", ((EditText) view(sure, "realname_name2")).getText().toString());

		tap(center.getWindow().getDecorView(), "float_window_account_qiehuan");
		assertTrue(events.contains("changeAccount:true"));
		assertTrue(center.isFinishing());
	}

	@Test
	public void changePasswordUpdatesThePlatformAndTheStoredAccount() throws Exception {
		loggedIn("1");
		Activity pwd = Robolectric.buildActivity(AccountCenterActivitypwd.class).setup().get();
		fill(pwd, "float_window_account_textview_account_pwd", "secret1");
		fill(pwd, "float_window_account_edittext_new_pwd", "secret2");
		fill(pwd, "float_window_account_edittext_new_pwd2", "secret3");
		view(pwd, "float_window_account_modify_pwd_btn_sure").performClick();
		// The mismatch is caught locally, so the toast is read at once without waiting.
		assertEquals("两次输入的新密码不一致", toast());
		fill(pwd, "float_window_account_textview_account_pwd", "wrong1");
		fill(pwd, "float_window_account_edittext_new_pwd2", "secret2");
		view(pwd, "float_window_account_modify_pwd_btn_sure").performClick();
		// A wrong old password is only detected by the server, so the toast is awaited.
		awaitToast("原密码错误");
		fill(pwd, "float_window_account_textview_account_pwd", "secret1");
		view(pwd, "float_window_account_modify_pwd_btn_sure").performClick();
		awaitToast(activity.getString(Util.getResID(activity, "float_window_pwdmodify_succes", "string")));
		assertTrue(pwd.isFinishing());
		// Success must update both the stored account row and the saved preferences.
		assertEquals("secret2", new UserDao(activity).find(Conet.userName).getPassword());
		assertEquals("secret2", activity.getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE)
				.getString("passWord", ""));
	}

	@Test
	public void bindPhoneUsesTheCodeAndShowsThePhoneMasked() throws Exception {
		loggedIn("1");
		Activity phone = Robolectric.buildActivity(AccountCenterActivityphone.class).setup().get();
		fill(phone, "float_window_account_edittext_phone_number", "1234");
		view(phone, "float_window_account_button_get_identify_code").performClick();
		// Rejected before any request.
		assertEquals("请输入正确的手机号", toast());
		// 10000000 plus a remainder below 89999999 always has eight digits, giving an eleven-digit
		// number that varies between runs.
		String number = "136" + (10000000 + System.nanoTime() % 89999999);
		fill(phone, "float_window_account_edittext_phone_number", number);
		view(phone, "float_window_account_button_get_identify_code").performClick();
		assertEquals(activity.getString(Util.getResID(activity, "float_window_smg_succes", "string")), toast());
		// The code button stays disabled after a send.
		assertTrue(!view(phone, "float_window_account_button_get_identify_code").isEnabled());
		// Waits until the test server has issued a code for this number, then types it in.
		await(() -> server.lastCode(number) != null);
		fill(phone, "float_window_account_edittext_msg_identify_code", server.lastCode(number));
		view(phone, "float_window_account_bond_phone_btn_sure").performClick();
		awaitToast(activity.getString(Util.getResID(activity, "float_window_bond_succes", "string")));
		assertEquals(number, Conet.phone);
		assertTrue(phone.isFinishing());
		Activity again = Robolectric.buildActivity(AccountCenterActivityphone.class).setup().get();
		// Keeps the first three and last four digits: "13612345678" becomes "136****5678".
		assertEquals(number.substring(0, 3) + "****" + number.substring(7),
				((EditText) view(again, "float_window_account_edittext_phone_number")).getText().toString());
	}

	@Test
	public void realNameChecksItsFields() throws Exception {
		loggedIn("1");
		Activity realName = Robolectric.buildActivity(RealName.class).setup().get();
		String[][] cases = { { "", "11010519491231002X", "姓名或身份证不能为空！" },
				{ "Tom", "11010519491231002X", "请输入正确的姓名！" },
				{ "王五", "110105194912310021", "身份证号有误，请从新输入！" },
				{ "王五", "11010519491231002X", "验证成功！" } };
		for (String[] c : cases) {
			fill(realName, "realname_name", c[0]);
			fill(realName, "realname_name2", c[1]);
			view(realName, "realname_name_sure").performClick();
			awaitToast(c[2]);
		}
		assertTrue(realName.isFinishing());
	}

	@Test
	public void serviceCoinAndScreenshotScreensShowTheirContent() throws Exception {
		Conet.gid = "1";
		WebView service = view(Robolectric.buildActivity(ServiceActivity.class).setup().get(), "webview2");
		// The gid set above must appear in the service page's URL.
		assertTrue(shadowOf(service).getLastLoadedUrl().endsWith("kefu/info?gid=1"));
		WebView coin = view(Robolectric.buildActivity(PlatformCoinActivity.class).setup().get(), "kefu_");
		assertNotNull(shadowOf(coin).getLastLoadedUrl());

		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Gives every media source a 100 ms duration so the screenshot screen's player can start,
		// and captures that player's shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		Operate.showFloatView(activity, 0, 0, false);
		Activity shot = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
		ImageView image = view(shot, "float_window_screenshot_image");
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		view(shot, "float_window_screenshot_layout_share").performClick();
		// Sharing goes through a chooser whose wrapped Intent carries the SEND action and the
		// saved image.
		Intent send = shadowOf(shot).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void accountScreenRules() {
		// Arguments are username, new password, old password, confirmation; each case breaks
		// exactly one rule and expects that rule's message.
		assertEquals("原密码不能为空", HttpUtil.judgePassInvalid("user01", "secret2", "", "secret2"));
		assertEquals("新密码不能为空", HttpUtil.judgePassInvalid("user01", "", "secret1", ""));
		assertEquals("新密码为6-20位字母、数字或下划线", HttpUtil.judgePassInvalid("user01", "abc", "secret1", "abc"));
		assertEquals("两次输入的新密码不一致", HttpUtil.judgePassInvalid("user01", "secret2", "secret1", "secret3"));
		assertEquals("新密码不能与原密码相同", HttpUtil.judgePassInvalid("user01", "secret1", "secret1", "secret1"));
		assertEquals("密码不能与用户名一致", HttpUtil.judgePassInvalid("user01", "user01", "secret1", "user01"));
		assertEquals(HttpUtil.STRINGVALID, HttpUtil.judgePassInvalid("user01", "secret2", "secret1", "secret2"));
		assertEquals("手机号不能为空", HttpUtil.judgePhoneNumberInvalid(""));
		assertEquals("请输入正确的手机号", HttpUtil.judgePhoneNumberInvalid("23912345678"));
		assertEquals(HttpUtil.STRINGVALID, HttpUtil.judgePhoneNumberInvalid("13912345678"));
	}
}

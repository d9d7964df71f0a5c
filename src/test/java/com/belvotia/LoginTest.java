/*
 * Drives the SDK's login screens through Robolectric against the shared PlatformServer. It covers
 * account and phone login, one-key and field-checked registration, password reset, real-name
 * prompts, phone binding and the locally stored account list. Most tests call init with a game id
 * and open the main dialog with Operate.startMain. They fill fields and press buttons by resource
 * name, then wait for a toast, a dialog or the login event that SdkTestBase records. Static state
 * that outlives a test, such as server.noMobile and the Conet URLs, is put back in a finally
 * block.
 */
package com.belvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends SdkTestBase {

	@Test
	public void accountLoginStoresTheAccountAndReportsTheLogin() throws Exception {
		// Game "1" never asks for a real name, so the login ends at the phone-binding prompt.
		init("1");
		String name = newAccount("secret1");
		// Pressing declare_phone_quit declines binding a phone, and only then is the login
		// reported to the game.
		click(login(name, "secret1", "declare_phone_quit"), "declare_phone_quit");
		awaitLogin();
		// The password is kept in the local account store under the user name.
		assertEquals("secret1", new UserDao(activity).find(name).getPassword());
		// The last logged-in name is written to the userInfor.xml preferences.
		assertEquals(name, activity.getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE)
				.getString("userName", ""));
		// Logging in as a second account and then back again must leave pfUser holding the first
		// account, so the most recent login wins.
		String other = newAccount("secret2");
		click(login(other, "secret2", "declare_phone_quit"), "declare_phone_quit");
		click(login(name, "secret1", "declare_phone_quit"), "declare_phone_quit");
		// pfUser is a static on MainPagerActivityDialog, so it reflects whichever login ran last
		// in this process.
		assertEquals(name, MainPagerActivityDialog.pfUser.getString("userName", ""));
		assertEquals("secret1", MainPagerActivityDialog.pfUser.getString("passWord", ""));
		// events is cleared before this login because awaitLogin would otherwise match the earlier
		// login event. server is static, so the flag is reset in finally for later tests.
		server.noMobile = true;
		try {
			events.clear();
			click(login(newAccount("secret3"), "secret3", "declare_phone_quit"), "declare_phone_quit");
			awaitLogin();
		} finally {
			server.noMobile = false;
		}
	}

	@Test
	public void failedRequestsCloseTheLoadingDialog() throws Exception {
		init("1");
		Operate.startMain(activity);
		Dialog main = dialog();
		// Port 1 on the loopback address refuses connections, so every terrace request fails
		// quickly. The saved value is restored in finally.
		String terrace = Conet.TerraceUrl;
		Conet.TerraceUrl = "http://127.0.0.1:1/sdk/terrace";
		try {
			click(main, "register");
			// The loading dialog is grabbed right after the click so it can be checked once the
			// failure toast has appeared.
			Dialog loading = dialog();
			awaitToast("注册失败，请稍后");
			assertFalse(loading.isShowing());
			type(main, "name_edit", "player_01");
			type(main, "password_edit", "secret1");
			click(main, "load");
			loading = dialog();
			awaitToast("网络连接异常");
			assertFalse(loading.isShowing());
		} finally {
			Conet.TerraceUrl = terrace;
		}
		// A null active network makes the SDK treat the device as offline. From here on the toasts
		// are read without await, because no request is started.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		type(main, "register_name_edit", "newuser1");
		type(main, "register_password_edit", "secret1");
		((CheckBox) view(main, "landing_remember_password")).setChecked(true);
		click(main, "register_btn");
		// Whatever dialog was opened last must not be left showing after the offline refusal.
		assertFalse(dialog().isShowing());
		click(main, "landing_phone_zhuche");
		Dialog reg = dialog();
		type(reg, "phone_name_edit", "13912345678");
		type(reg, "phone_name_edit_pass", "123456");
		type(reg, "register_password_edit", "secret1");
		click(reg, "register_sure");
		assertEquals("网络连接异常", toast());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		init("1");
		String name = newAccount("secret1");
		Operate.startMain(activity);
		Dialog main = dialog();
		// The empty name is checked before the password, so the name toast comes first even though
		// both fields are empty.
		type(main, "name_edit", "");
		type(main, "password_edit", "");
		click(main, "load");
		assertEquals("用户名不能为空", toast());
		type(main, "name_edit", name);
		click(main, "load");
		assertEquals("密码不能为空", toast());
		type(main, "password_edit", "wrong1");
		click(main, "load");
		// The wrong password is judged by the server, so the toast arrives asynchronously. The
		// main dialog stays open for another try.
		awaitToast("用户名或密码不正确");
		assertTrue(main.isShowing());
	}

	@Test
	public void oneKeyRegisterSavesAPictureAndReusesTheQuickAccount() throws Exception {
		init("1");
		Operate.startMain(activity);
		Dialog main = dialog();
		// The register button on the main dialog does a one-key registration. It fills name_edit
		// with the generated name before the phone prompt appears.
		click(main, "register");
		Dialog declare = awaitDialog("declare_phone_quit");
		String name = ((EditText) view(main, "name_edit")).getText().toString();
		// One-key accounts are stored with isQuick set to 1.
		assertEquals(1, new UserDao(activity).find(name).getIsQuick());
		// Exactly one file is written to the external pictures directory by this registration.
		assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
		click(declare, "declare_phone_quit");
		awaitLogin();

		Operate.startMain(activity);
		Dialog again = dialog();
		// A second one-key press offers the stored quick account again. It does not register
		// another one, so the store still holds a single account.
		click(again, "register");
		assertEquals(name, ((EditText) view(again, "name_edit")).getText().toString());
		awaitDialog("declare_phone_quit");
		assertEquals(1, new UserDao(activity).findAll().size());
	}

	@Test
	public void dropDownListsStoredAccounts() throws Exception {
		init("1");
		Operate.startMain(activity);
		// With no stored accounts, the drop-down shows a toast instead of a list.
		click(dialog(), "xiala_img");
		assertEquals("无账号信息", toast());
		// The record is saved straight through Util, and a new main dialog is opened so its
		// drop-down sees it.
		Util.saveUserInfor(new User("7", "stored_user", "stored1", "", 1, 0, 1, "", 0), activity);
		Operate.startMain(activity);
		Dialog main = dialog();
		click(main, "xiala_img");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Picking row 0 of the list copies both the name and the password into the login fields.
		shadowOf(list).clickOnItem(0);
		assertEquals("stored_user", ((EditText) view(main, "name_edit")).getText().toString());
		assertEquals("stored1", ((EditText) view(main, "password_edit")).getText().toString());
	}

	@Test
	public void eyeShowsAndHidesThePassword() throws Exception {
		init("1");
		Operate.startMain(activity);
		Dialog main = dialog();
		EditText password = view(main, "password_edit");
		// Each press of the eye toggles between visible text and masked text, starting from
		// masked.
		click(main, "ledi_login_close_eye");
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(main, "ledi_login_close_eye");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void registrationChecksEachFieldThenLogsIn() throws Exception {
		init("1");
		String taken = newAccount("secret1");
		Operate.startMain(activity);
		Dialog main = dialog();
		// Each row holds a name, a password and the toast expected for them. The order matters,
		// because every row leaves both fields set for the next check.
		String[][] cases = { { "", "secret1", "用户名不能为空" }, { "newuser1", "", "密码不能为空" },
				{ "ab", "secret1", "用户名格式不正确" }, { "newuser1", "newuser1", "用户名与密码不能一致" },
				{ "newuser1", "abc", "密码长度必须大于6位" },
				{ "newuser1", "abc def!", "密码长度必须大于6位,小于20位" } };
		for (String[] c : cases) {
			type(main, "register_name_edit", c[0]);
			type(main, "register_password_edit", c[1]);
			click(main, "register_btn");
			// The assertion message carries the name/password pair so a failing row can be
			// identified.
			assertEquals(c[0] + "/" + c[1], c[2], toast());
		}
		CheckBox agree = view(main, "landing_remember_password");
		agree.setChecked(false);
		// After the loop the name field still holds "newuser1", so fixing the password leaves the
		// unchecked agreement as the only fault.
		type(main, "register_password_edit", "secret1");
		click(main, "register_btn");
		assertEquals("请选中用户协议", toast());
		agree.setChecked(true);
		// A name that is already taken is refused by the server, hence awaitToast rather than
		// toast.
		type(main, "register_name_edit", taken);
		click(main, "register_btn");
		awaitToast("用户名已存在");
		// This appends up to five digits of nanoTime, for example "fresh4217". That keeps the name
		// unlikely to clash with earlier runs against the shared server.
		String name = "fresh" + System.nanoTime() % 100000;
		type(main, "register_name_edit", name);
		click(main, "register_btn");
		click(awaitDialog("declare_phone_quit"), "declare_phone_quit");
		awaitLogin();
		assertNotNull(new UserDao(activity).find(name));
	}

	@Test
	public void agreementLoadsThePlatformPage() throws Exception {
		init("1");
		Operate.startMain(activity);
		click(dialog(), "landing_getback_xieyi");
		WebView page = view(dialog(), "agreement_webview");
		// The agreement WebView must load exactly Conet.login_userxieyi.
		assertEquals(Conet.login_userxieyi, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void phoneRegistrationUsesTheSmsCode() throws Exception {
		init("1");
		// The number is 139 followed by eight digits from 10000000 to 99999998. For example,
		// nanoTime % 89999999 = 1234 gives "13910001234", an 11-digit mobile number.
		String phone = "139" + (10000000 + System.nanoTime() % 89999999);
		Operate.startMain(activity);
		click(dialog(), "landing_phone_zhuche");
		Dialog reg = dialog();
		type(reg, "phone_name_edit", phone);
		click(reg, "bind_phone_yanzheng");
		// The "fetching code" toast appears once the request has been made. By then the server has
		// a code to hand back.
		awaitToast("获取验证码中...");
		type(reg, "phone_name_edit_pass", server.lastCode(phone));
		type(reg, "register_password_edit", "secret1");
		click(reg, "register_sure");
		awaitLogin();
		// A phone registration logs in and leaves the phone in Conet.phone.
		assertEquals(phone, Conet.phone);
		// Asking for a code again with the same number now gets the "already registered" toast.
		click(reg, "bind_phone_yanzheng");
		awaitToast("手机号已注册");
	}

	@Test
	public void forgotPasswordResetsItAndLoginWorksWithTheNewOne() throws Exception {
		init("1");
		String phone = "137" + (10000000 + System.nanoTime() % 89999999);
		// The account is named by its phone number, so both the user-name and phone fields below
		// receive the same value.
		phoneAccount(phone, "secret1");
		Operate.startMain(activity);
		click(dialog(), "landing_getback_password");
		Dialog reset = dialog();
		type(reset, "ledi_identify_username_input_et", phone);
		type(reset, "ledi_identify_get_et", phone);
		click(reset, "ledi_identify_get_btn");
		awaitToast("发送成功");
		type(reset, "ledi_identify_input_et", server.lastCode(phone));
		type(reset, "register_password_edit", "secret2");
		click(reset, "ledi_identify_submit");
		// A successful reset closes the reset dialog and returns to a main dialog.
		await(() -> dialog() instanceof MainPagerActivityDialog);
		assertFalse(reset.isShowing());
		// The local store is updated with the new password, as well as the server.
		assertEquals("secret2", new UserDao(activity).find(phone).getPassword());
		// No follow-up dialog is awaited here. awaitLogin checks that the new password logs in.
		login(phone, "secret2", null);
		awaitLogin();
	}

	@Test
	public void realNameIsAskedWhereTheGameWantsIt() throws Exception {
		// Game "2" asks for a real name at login, so login stops at the pay_realname dialog.
		init("2");
		String name = newAccount("secret1");
		Dialog realname = login(name, "secret1", "pay_realname");
		type(realname, "pay_realname", "张三");
		type(realname, "pay_realname2", "110105194912310021");
		click(realname, "pay_realname_yes2");
		// The first ID number is refused with a toast and the dialog stays for a retry. The second
		// one is accepted.
		awaitToast("身份证号码验证失败，请重新尝试！");
		type(realname, "pay_realname2", "11010519491231002X");
		click(realname, "pay_realname_yes2");
		// An accepted real name closes its dialog and leads on to the phone-binding prompt.
		click(awaitDialog("declare_phone_quit"), "declare_phone_quit");
		assertFalse(realname.isShowing());
		awaitLogin();
		String phone = "137" + (10000000 + System.nanoTime() % 89999999);
		phoneAccount(phone, "secret1");
		// Cleared so that awaitLogin can only match this phone account's login.
		events.clear();
		realname = login(phone, "secret1", "pay_realname");
		type(realname, "pay_realname", "李四");
		type(realname, "pay_realname2", "11010519491231002X");
		click(realname, "pay_realname_yes2");
		// A phone account gets no binding prompt, so the login is reported right after the real
		// name.
		awaitLogin();
		assertEquals(phone, Conet.userName);
		server.noMobile = true;
		try {
			events.clear();
			realname = login(newAccount("secret1"), "secret1", "pay_realname");
			type(realname, "pay_realname", "王五");
			type(realname, "pay_realname2", "11010519491231002X");
			click(realname, "pay_realname_yes2");
			Dialog declare = awaitDialog("declare_phone_quit");
			// With server.noMobile set, the binding prompt appears and Conet.phone stays at the
			// empty value startGame put there.
			assertEquals("", Conet.phone);
			click(declare, "declare_phone_quit");
			awaitLogin();
		} finally {
			server.noMobile = false;
		}
	}

	@Test
	public void bindingAPhoneAfterLoginReportsTheLogin() throws Exception {
		init("1");
		String name = newAccount("secret1");
		// Accepting the prompt with declare_phone_sure opens the bind dialog instead of finishing
		// the login.
		click(login(name, "secret1", "declare_phone_sure"), "declare_phone_sure");
		Dialog bind = awaitDialog("bind_phone_sure");
		String phone = "135" + (10000000 + System.nanoTime() % 89999999);
		type(bind, "phone_name_edit", phone);
		type(bind, "phone_name_edit_pass", "000000");
		click(bind, "bind_phone_sure");
		// A wrong code fails the bind but keeps the dialog open.
		awaitToast("绑定失败");
		assertTrue(bind.isShowing());
		click(bind, "bind_phone_yanzheng");
		// The code is requested and then polled from the server, because the request runs in the
		// background.
		await(() -> server.lastCode(phone) != null);
		type(bind, "phone_name_edit_pass", server.lastCode(phone));
		click(bind, "bind_phone_sure");
		// Only a successful bind reports the login. Afterwards both the SDK and the server hold
		// the phone.
		awaitLogin();
		assertEquals(phone, Conet.phone);
		assertEquals(phone, server.phoneOf(name));
	}

	@Test
	public void accountRules() {
		assertTrue(Util.checkUserName("player_01"));
		// The name and password checks have length limits on both sides. "short" (5 chars) and a
		// name with a space are refused, and passwords pass at 6 chars but fail at 5 and 21.
		assertFalse(Util.checkUserName("short"));
		assertFalse(Util.checkUserName("has space1"));
		assertTrue(Util.checkPassWord("abc123"));
		assertFalse(Util.checkPassWord("abc12"));
		assertFalse(Util.checkPassWord("a23456789012345678901"));
		assertTrue(Util.isMobileNO("13912345678"));
		// A mobile number must have 11 digits, and one starting with 12 is refused.
		assertFalse(Util.isMobileNO("12912345678"));
		assertFalse(Util.isMobileNO("1391234567"));
		assertTrue(Util.checkUserRealName("张三"));
		// A real name must have at least two characters, and Latin letters are refused.
		assertFalse(Util.checkUserRealName("张"));
		assertFalse(Util.checkUserRealName("Zhang"));
	}

	@Test
	public void storedAccountsFollowTheLastLogin() throws Exception {
		UserDao dao = new UserDao(activity);
		// Updating the last-login time of an unknown user returns false and changes nothing.
		assertFalse(Util.updataUserLastTime(activity, dao, "nobody1", 1));
		Util.saveUserInfor(new User("1", "first_user", "pass01", "", 1, 0, 0, "", 0), activity);
		// The short sleeps give each save a distinct time, so the ordering by last login below is
		// deterministic.
		Thread.sleep(5);
		Util.saveUserInfor(new User("2", "second_user", "pass02", "", 1, 0, 0, "", 0), activity);
		Thread.sleep(5);
		assertTrue(Util.updataUserLastTime(activity, dao, "first_user", 1));
		// Touching first_user puts it at the head of findAll, ahead of the later-saved
		// second_user. The state passed in (1) is stored too.
		assertEquals("first_user", dao.findAll().get(0).getUsername());
		assertEquals(1, dao.find("first_user").getState());
		Util.updataUserPassword(dao, "second_user", "pass03");
		assertEquals("pass03", dao.find("second_user").getPassword());
		assertNull(dao.find("nobody1"));
		assertNotEquals(dao.find("first_user").getTime(), "");
	}
}

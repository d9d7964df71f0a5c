/*
 * Builds an account-name registration page from layout resources found by name, checks the typed
 * name and password, and sends a registration request on a background thread. The worker thread
 * stores the outcome in fields and posts it to handler as a Message with what 0 and the result
 * code in arg1. handler closes the loading dialog and, on success, starts
 * HttpRealname.shareRealname with handler2 and sends a second report to Conet.TerraceUrl2.
 * handler2 may open the real-name dialog, whose button sends checkRealNameInformation results back
 * to handler as 1103 or 1104.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control it wires up; onClick tells them apart by comparing
 * view ids resolved at click time through Util.getResID.
 */
public class RegisterUser implements View.OnClickListener {

	private Button registBtn;
	private UserDao userDao;
	private EditText etUserName, etPassWord;
	/**
	 * msgStr starts empty, so the Message obj that handler calls toString on is not null when the
	 * reply has no msg; uid stays null if the reply has no uid.
	 */
	private String userName, passWord, nickname, msgStr = "", uid;
	private View view;
	private Activity mActivity;
	private TextView landing_getback_xieyi, landing_phone_zhuche;
	private Dialog dialog;
	/*
	 * 用户协议选择
	 */
	private CheckBox landing_remember_xieyi;

	/**
	 * Static, so the real-name dialog and the values typed into it are shared by every
	 * RegisterUser instance; dialog2 is set only when handler2 receives 1101.
	 */
	private static Dialog dialog2;
	private static String realname_name_pay;
	private static String realname_name2_pay;
	private static View.OnClickListener mListener;// 大对话框上按钮事件

	/**
	 * Every view is found by resource name, so a name missing from the layout leaves a view null
	 * and the setOnClickListener calls below throw.
	 */
	public RegisterUser(Activity activity, MainPagerActivityDialog mainDialog) {

		this.mainDialog = mainDialog;
		this.mActivity = activity;
		userDao = new UserDao(mActivity);
		view = View.inflate(
				mActivity,
				Util.getResID(mActivity, "ledi_register_user", "layout"),
				null);
		// 用户名
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_name_edit", "id"));
		// 密码
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_password_edit", "id"));
		// 用户协议
		landing_remember_xieyi = (CheckBox) view.findViewById(Util.getResID(
				mActivity, "landing_remember_password", "id"));

		// 注册
		registBtn = (Button) view.findViewById(Util.getResID(mActivity,
				"register_btn", "id"));
		// 用户协议
		landing_getback_xieyi = (TextView) view.findViewById(Util.getResID(
				mActivity, "landing_getback_xieyi", "id"));
		// 手机注册
		landing_phone_zhuche = (TextView) view.findViewById(Util.getResID(
				mActivity, "landing_phone_zhuche", "id"));

		landing_phone_zhuche.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		landing_getback_xieyi.setOnClickListener(this);
		landing_remember_xieyi.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The loading dialog opens before login because every failure path in login and
		// checkUserInformation calls dialogDismiss to close it again.
		if (v.getId() == Util.getResID(mActivity, "register_btn",
				"id")) {

			// 请求网络开始时，弹出对话框。
			dialogShow();
			login();

		} else if (v.getId() == Util.getResID(mActivity,
				"landing_getback_xieyi", "id")) {
			// 弹出用户协议和隐私声明

			AgreementDialog.onCreateInit(mActivity);
		} else if (v.getId() == Util.getResID(mActivity,
				"landing_phone_zhuche", "id")) {
			// 手机注册
			RegisterPhoneUser.onCreateInit(mActivity);
			// The host dialog is closed only on the phone registration path; the agreement dialog
			// opens over it instead.
			mainDialog.dismiss();
		}
	}

	public void login() {
		// The trimmed values go into fields because the worker thread started below reads them
		// from there, as does handler later.
		userName = etUserName.getText().toString().trim();
		passWord = etPassWord.getText().toString().trim();
		if (checkUserInformation()) {

			// When Util.checkInter returns true, the loading dialog is closed and no request is
			// sent.
			if (Util.checkInter(mActivity, false)) {
				dialogDismiss();
			} else {

				new Thread() {
					public void run() {
						super.run();
						int result = -1;

						HashMap<String, String> data = new HashMap<String, String>();
						data.put("g", "r");
						data.put("gid", Conet.gid);
						data.put("username", userName);
						data.put("password", passWord);
						data.put("qid", Conet.qid);
						data.put("imei", Conet.imei);

						String str;
						try {
							str = Util.SplitJointStr(data);

							String strResult = FatherBiz.getString(str, false);

							System.out.println("注册接口： " + strResult);

							// This code becomes arg1 in handler, where -1 shows the network error
							// toast before any other case is looked at.
							result = FatherBiz.getResult(strResult);

							try {
								JSONObject obj = new JSONObject(strResult);
								// Any reply that carries msg forces result to 1. For example, a
								// reply with result 0 and a msg ends as a toast of that msg and
								// nothing is saved; only a 0 without msg reaches the save block.
								if (obj.has("msg")) {
									msgStr = obj.getString("msg");
									result = 1;
								}
								if (obj.has("uid")) {
									uid = obj.getString("uid");
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							// On success the account is stored in four places: through Util, as
							// Conet.user, in pfData with newUserIndex 1, and in pfUser with
							// isRemember set so the name and password can be filled in again.
							if (result == 0) {
								User user = new User(uid, userName, passWord, "", 1, 0, 1, "", 0);
								Util.saveUserInfor(user, mActivity);
								Util.updataUserLastTime(mActivity, userDao,
										userName, 1);
								// 更新Conet中的user
								Conet.user = user;

								// 记录新注册用户索引
								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
										.edit();
								editor.putInt("newUserIndex", 1);
								// commit blocks until the write is done; here that happens on the
								// worker thread, not the UI thread.
								editor.commit();

								SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
										.edit();
								editoruser.putString("userName", userName);
								editoruser.putString("passWord", passWord);
								editoruser.putBoolean("isRemember", true);
								editoruser.commit();
								Util.saveUserInfor(strResult);

							}
							// The result goes through handler because toasts and dialogs have to
							// be shown on handler's looper thread, not on this worker.
							Message msg = new Message();
							msg.arg1 = result;
							msg.obj = msgStr;
							msg.what = 0;
							handler.sendMessage(msg);

						} catch (IOException e) {
							// An IOException ends the thread without sending a message, so the
							// loading dialog opened in onClick stays open.
							e.printStackTrace();
						}
					}
				}.start();

			}
		}
	}

	/**
	 * 验证用户名密码是否正确
	 */
	public boolean checkUserInformation() {

		// Checks run in a fixed order and stop at the first failure, and each one closes the
		// loading dialog and shows one toast; a name and password that pass the format check but
		// are identical fail at the equality check before any length test.
		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToask("用户名不能为空");
			return false;
		}
		if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToask("密码不能为空");
			return false;
		}
		if (!Util.checkUserName(userName)) {
			dialogDismiss();
			showToask("用户名格式不正确");
			return false;
		}
		if (passWord.equals(userName)) {
			dialogDismiss();
			showToask("用户名与密码不能一致");
			return false;
		}
		// Passwords shorter than 6 are rejected here; for lengths of 6 or more, only
		// Util.checkPassWord decides.
		if (passWord.length() < 6) {
			dialogDismiss();
			showToask("密码长度必须大于6位");
			return false;
		} else {
			if (!Util.checkPassWord(passWord)) {
				dialogDismiss();
				showToask("密码长度必须大于6位,小于20位");
				return false;
			}
		}
		if (!landing_remember_xieyi.isChecked()) {
			dialogDismiss();
			showToask("请选中用户协议");
			return false;
		}

		// The nickname check applies only when Conet.userWay is 0.
		if (Conet.userWay == 0) {
			if (nickname.equals("")) {
				dialogDismiss();
				showToask("请输入昵称,或随机生成昵称");
				return false;
			}
		}

		return true;
	}

	private void showToask(String str) {
		Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
	}

	private MainPagerActivityDialog mainDialog;
	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs
	 * RegisterUser.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// 取消网络连接对话框
			dialogDismiss();

			if (msg.arg1 == -1) {

				showToask("网络连接异常");

				return;
			} else {
				switch (msg.what) {
				// 注册
				case 0:

					switch (msg.arg1) {
					case 0:
						
						// handler2 receives the real-name outcome, while a separate thread sends
						// the same fields plus ip_imei to Conet.TerraceUrl2 and ignores any
						// exception from it.
						HttpRealname.shareRealname(mActivity, handler2);
						// 发送注册信息给自己的服务器
						new Thread() {
							public void run() {
								super.run();

								try {
									NameValuePair[] _pair = {
											new NameValuePair("g", "r"),
											new NameValuePair("gid", Conet.gid),
											new NameValuePair("username",
													userName),
											new NameValuePair("password",
													passWord),
											new NameValuePair("qid", Conet.qid),
											new NameValuePair("imei",
													Conet.imei),
											new NameValuePair("ip",
													Conet.ip_imei) };
									HttpUtil.getData(Conet.TerraceUrl2, _pair);
								} catch (Exception e) {
								}
							};
						}.start();

						// 关闭注册对话框
						if (mainDialog != null) {
							mainDialog.dismiss();
						}
						break;
					case -1:
						showToask(msg.obj.toString());
						break;
					case 1:
						showToask(msg.obj.toString());
						break;
					default:
						break;
					}

					break;
				case 1:
					switch (msg.arg1) {
					case -1:
						showToask("网络连接异常");

						break;
					default:
						break;
					}

					break;
				// 实名验证正确
				case 1104:
					// dialog2 was built by handler2's 1101 branch, whose confirm button routed the
					// check result here; the bind-phone page then opens for userName.
					dialog2.dismiss();
					// 跳转到绑定手机号页面
					BindPhoneDeclare.onCreateInitBindPhone(mActivity,userName);

					break;
				case 1103:
					// 实名验证错误
					showToask("身份证号码验证失败，请从新尝试！");
					break;
				default:
					break;
				}
			}
		}
	};
	// 实名认证事件流程
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 1102 skips the real-name dialog and opens the bind-phone page directly.
			case 1102:
				// 跳转到绑定手机号页面
				BindPhoneDeclare.onCreateInitBindPhone(mActivity,userName);

				break;
			// A new dialog2 is built each time 1101 arrives, and touching outside it cannot close
			// it, so it stays open until handler gets 1104.
			case 1101:
				// 如果为1101，则为完善信息对话框
				dialog2 = new Dialog(mActivity, Util.getResID(mActivity,
						"ledi_myDialogTheme", "style"));
				dialog2.setContentView(Util.getResID(mActivity,
						"ledi_pay_realname", "layout"));

				LinearLayout realname_look = (LinearLayout) dialog2
						.findViewById(Util.getResID(mActivity, "realname_look",
								"id"));
				realname_look.setVisibility(View.GONE);

				Button realname_yes = (Button) dialog2
						.findViewById(Util.getResID(mActivity,
								"pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);

				final EditText realname_name = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname",
								"id"));
				final EditText realname_name2 = (EditText) dialog2
						.findViewById(Util.getResID(mActivity,
								"pay_realname2", "id"));

				dialog2.setCanceledOnTouchOutside(false);
				// The listener captures both EditTexts; on confirm it copies their trimmed text
				// into the static fields and sends it for checking, with handler as the callback.
				mListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 姓名验证
						if (v.getId() == Util.getResID(mActivity,
								"pay_realname_yes2", "id")) {
							realname_name_pay = realname_name.getText()
									.toString().trim();
							realname_name2_pay = realname_name2.getText()
									.toString().trim();
							HttpRealname.checkRealNameInformation(mActivity,
									realname_name_pay, realname_name2_pay,
									handler);
						}
					}
				};
				realname_yes.setOnClickListener(mListener);
				dialog2.show();

				break;

			default:
				break;
			}
		}
	};

	// 网络请求对话框
	public void dialogShow() {
		// Each call creates a new dialog and replaces the field, so dialogDismiss closes only the
		// latest one.
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog",
				"layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	// 取消网络请求对话框
	public void dialogDismiss() {
		// The field is null only if dialogShow never ran, for instance when login is called
		// directly.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns the layout inflated in the constructor, the same View on every call.
	 */
	public View getView() {
		return view;
	}

	
}

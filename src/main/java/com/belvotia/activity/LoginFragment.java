/*
 * Builds a login panel from layout and view ids looked up by name at runtime, fills it from stored
 * preferences, and runs three flows: login with typed credentials, one-tap registration or reuse
 * of a stored quick account, and a follow-up real-name check. Network requests run on plain
 * background threads that post Messages to Handlers created while this object is constructed, so
 * their callbacks run on the constructing thread's looper. Credentials, uid, the raw login
 * response and the mobile number pass between threads and handlers through static fields, so each
 * new request overwrites what the last one left there. A successful login hands the session id and
 * uid to Operate.backListener or first goes through the real-name and phone-binding steps.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain click and check-change listener rather than an Android Fragment; its inflated layout is
 * exposed through getView for the caller to place.
 */
@SuppressLint("ValidFragment")
public class LoginFragment implements android.view.View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Activity mActivity;
	private EditText etUserName;
	private EditText etPassWord;
	private CheckBox remember_password;
	private ImageButton drop_down;

	/**
	 * Set to 1 when a stored user flagged as quick is found on a register click, 0 otherwise; it
	 * picks between reusing that account and requesting a new one.
	 */
	private int quickIndex = 0;
	/**
	 * Static credentials shared by worker threads and handlers; they come from the edit texts on a
	 * login click, from a stored user, or from the quick-registration response.
	 */
	public static String userName = "";
	public static String passWord = "";
	public static String uid = "";

	private View view;
	private Button quickbtn;
	private Button login;
	public static UserDao userDao;
	/**
	 * Last login outcome written by the checkUserInformation thread; strResult is read again later
	 * by handler2 under code 1102.
	 */
	static int result;
	static String strResult;
	/**
	 * Static, so the most recently built instance decides which dialog every success path
	 * dismisses.
	 */
	private static MainPagerActivityDialog mainDialog;

	/**
	 * Set true when a login starts or a quick registration succeeds, and reset to false whenever
	 * the login handler runs.
	 */
	public static boolean isfirstbtn = false;

	private TextView getbackPassword;
	private ImageView ledi_login_close_eye;

	private TextView loading_tv;

	public LoginFragment(final Activity activity,
			MainPagerActivityDialog dialog) {
		this.mActivity = activity;
		mainDialog = dialog;
		// The DAO and the Util user-data load are set up before any view is built, so the
		// listeners attached below have them ready.
		userDao = new UserDao(mActivity);
		Util.GetUsersData(mActivity);
		this.view = View.inflate(activity,
				Util.getResID(mActivity, "ledi_login", "layout"), null);
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
				"name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
				"password_edit", "id"));
		remember_password = (CheckBox) view.findViewById(Util.getResID(
				mActivity, "landing_remember_password", "id"));
		drop_down = (ImageButton) view.findViewById(Util.getResID(mActivity,
				"xiala_img", "id"));
		quickbtn = (Button) view.findViewById(Util.getResID(mActivity,
				"register", "id"));
		login = (Button) view
				.findViewById(Util.getResID(mActivity, "load", "id"));
		loading_tv = (TextView) view.findViewById(Util.getResID(mActivity,
				"login_tv", "id"));
		getbackPassword = (TextView) view.findViewById(Util.getResID(mActivity,
				"landing_getback_password", "id"));
		ledi_login_close_eye = (ImageView) view.findViewById(Util.getResID(
				mActivity, "ledi_login_close_eye", "id"));
		ledi_login_close_eye.setOnClickListener(this);
		getbackPassword.setOnClickListener(this);
		// Choose the scrolling banner text: status 1 shows the title if present; otherwise a
		// non-empty notice is repeated four times with spacing, and with no notice, or no game
		// info at all, a fixed default string is used.
		if (Conet.gameInfor != null) {
			if (Conet.gameInfor.getStatus() == 1) {
				if (Conet.gameInfor.getTitle() != null) {
					loading_tv.setText(Conet.gameInfor.getTitle());
				}
			} else {
				if (Conet.gameInfor.getNotice() != null
						&& !Conet.gameInfor.getNotice().equals("")) {
					loading_tv.setText(Conet.gameInfor.getNotice()
							+ "      " + Conet.gameInfor.getNotice()
							+ "      " + Conet.gameInfor.getNotice()
							+ "      " + Conet.gameInfor.getNotice()
							+ "      ");
				} else {
					loading_tv
							.setText("客服QQ:100000001   客服QQ:100000001   客服QQ:100000001   客服QQ:100000001   客服QQ:100000001");
				}
			}
		} else {
			loading_tv
			.setText("客服QQ:100000001   客服QQ:100000001   客服QQ:100000001   客服QQ:100000001   客服QQ:100000001");
			System.out.println("...............3");
		}
		loading_tv.setOnClickListener(this);
		quickbtn.setOnClickListener(this);
		login.setOnClickListener(this);
		remember_password.setOnCheckedChangeListener(this);
		this.drop_down.setOnClickListener(this);

		// Runs last, after all views are bound, so the saved credentials land in the edit texts.
		addUser();
	}

	/**
	 * Prefills the fields with the last credentials written to pfUser by quick registration, login
	 * or the account drop-down; an empty stored value leaves the field as the layout set it.
	 */
	public void addUser() {
		String pfUn = MainPagerActivityDialog.pfUser.getString("userName", "");
		String pfPw = MainPagerActivityDialog.pfUser.getString("passWord", "");

		try {
			if (!TextUtils.isEmpty(pfUn)) {
				etUserName.setText(pfUn);
			}
			if (!TextUtils.isEmpty(pfPw)) {
				etPassWord.setText(pfPw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in with Conet.user, which the register click has just set to the stored quick account.
	 * When userWay is 0 and the user has no nickname, the username becomes Conet.nickName. If
	 * either credential is empty the method does nothing, with no toast and no request.
	 */
	public void getQuickUser() {
		userName = Conet.user.getUsername();
		passWord = Conet.user.getPassword();
		if (Conet.userWay == 0) {
			String nick = Conet.user.getNickname();
			if (TextUtils.isEmpty(nick)) {
				Conet.nickName = userName;
			}
		}
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
			etUserName.setText(userName);
			etPassWord.setText(passWord);
			// The account is marked with state 1 and written back through the DAO before the login
			// request starts.
			Conet.user.setState(1);
			userDao.update(Conet.user);
			checkUserInformation();
		}
	}

	/**
	 * Requests a new account from the server ("g" = "qr") on a background thread. Nothing happens
	 * when Util.checkInter returns true; otherwise the progress dialog stays up until handlers
	 * dismisses it.
	 */
	public void quickLogin() {
		if (Util.checkInter(mActivity, false)) {
			return;
		}
		UtilOthers.dialogShow(mActivity);
		new Thread() {

			public void run() {
				super.run();
				// Stays -1 unless the server answer is parsed, and handlers treats -1 as a failed
				// registration.
				int result = -1;
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "qr");
				data.put("gid", Conet.gid);
				data.put("qid", Conet.qid);
				data.put("imei", Conet.imei);
				try {
					String str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str, false);
					result = FatherBiz.getResult(strResult);
					System.out.println("一键注册接口：" + result);
					if (result == 0) {
						JSONObject obj;
						try {
							obj = new JSONObject(strResult);
							// Each returned field is URL-decoded before it is stored in the
							// statics and in Conet.uid.
							userName = obj.getString("username");
							userName = URLDecoder.decode(userName);
							passWord = obj.getString("password");
							passWord = URLDecoder.decode(passWord);
							uid = obj.getString("uid");
							uid = URLDecoder.decode(uid);
							Conet.uid = uid;
							User user = null;
							// The nickname chosen earlier goes into the saved User only when
							// userWay is 0; otherwise an empty nickname is stored.
							if (Conet.userWay == 0) {
								user = new User(uid, userName, passWord,
										Conet.nickName, 0, 1, 1, "", 0);
							} else {
								user = new User(uid, userName, passWord, "", 0,
										1, 1, "", 0);
							}
							// Persist the new account in three places: newUserIndex in pfData, the
							// credentials plus isRemember in pfUser so addUser prefills them next
							// time, and the user store via Util followed by a reload.
							SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
									.edit();
							editor.putInt("newUserIndex", 1);
							editor.commit();

							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
									.edit();
							editoruser.putString("userName", userName);
							editoruser.putString("passWord", passWord);
							editoruser.putBoolean("isRemember", true);
							editoruser.commit();
							Util.saveUserInfor(user, mActivity);
							Util.GetUsersData(mActivity);
							Util.saveUserInfor(strResult);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// what 0 tags the message as a quick-registration result; arg1 carries the
					// server code so handlers can branch on it.
					Message msg = new Message();
					msg.arg1 = result;
					msg.what = 0;
					handlers.sendMessage(msg);

				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Runs on the looper thread, so it can touch views. arg1 -1 means the request failed. For what
	 * 0, code 0 logs in with the new credentials and code 1 shows a registration failure. For what
	 * 1, code 0 passes session and uid to the login callback and dismisses the main dialog.
	 */
	private Handler handlers = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == -1) {
				UtilOthers.dialogDismiss();
				showToask("注册失败，请稍后");
				return;
			}
			UtilOthers.dialogDismiss();
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {

				case 0:

					etUserName.setText(userName);
					etPassWord.setText(passWord);
					checkUserInformation();
					isfirstbtn = true;
					// Switches the password field to visible-password input so the generated
					// password can be read.
					etPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Util.GetandCurrentImage(mainDialog, mActivity);
					// A fire-and-forget report of the registration to TerraceUrl2, including
					// Conet.ip_imei. Any error is swallowed so the login flow continues.
					new Thread() {
						public void run() {
							super.run();
							try {
								NameValuePair[] _pair = {
										new NameValuePair("g", "qr"),
										new NameValuePair("gid", Conet.gid),
										new NameValuePair("qid", Conet.qid),
										new NameValuePair("imei", Conet.imei),
										new NameValuePair("ip", Conet.ip_imei) };
								HttpUtil.getData(Conet.TerraceUrl2, _pair);
							} catch (Exception e) {
							}
						}
					}.start();

					break;
				case 1:
					showToask("注册失败,请稍后再试..");
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (msg.arg1) {
				case 0:
					Conet.userName = userName;
					Operate.backListener.loginReback(Conet.session_id,
							Conet.uid);
					if (mainDialog != null) {
						mainDialog.dismiss();
					}

					break;
				case 1:
					showToask("您的密码已经修改.请通过其他方式登录");
					break;
				default:
					break;
				}
				break;
			}
		};
	};

	/**
	 * Receives login results. arg1 is checked before what: the what 101 message leaves arg1 at 0,
	 * so checking arg1 == 0 first would treat bad credentials as a success. Example:
	 * Message.obtain(handler, 0, -1, 0) gives what 0 and arg1 -1, which takes the network-error
	 * toast.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			isfirstbtn = false;
			UtilOthers.dialogDismiss();

			if (msg.arg1 == -1) {
				showToask("网络连接异常");
			} else {
				if (msg.what == 101) {
					showToask("用户名或密码不正确");
					isfirstbtn = false;
				} else {
					if (msg.arg1 == 0) {
						// On success, start the real-name check; its outcome arrives in handler2,
						// which decides whether the login callback fires.
						HttpRealname.shareRealname(mActivity, handler2);

						// Reports the login to TerraceUrl2 with the mobileNum captured by the
						// login thread; any error is ignored.
						new Thread() {
							public void run() {
								super.run();
								try {
									NameValuePair[] _pair = {
											new NameValuePair("g", "l"),
											new NameValuePair("gid", Conet.gid),
											new NameValuePair("username",
													userName),
											new NameValuePair("password",
													passWord),
											new NameValuePair("imei",
													Conet.imei),
											new NameValuePair("mobile",
													mobileNum),
											new NameValuePair("qid", Conet.qid),
											new NameValuePair("ip",
													Conet.ip_imei) };
									HttpUtil.getData(Conet.TerraceUrl2, _pair);
								} catch (Exception e) {
								}
							}
						}.start();

						if (mainDialog != null) {
							mainDialog.dismiss();
						}
					}
				}
			}
		};
	};

	/**
	 * Handles the real-name codes: 1101 builds and shows the name and ID dialog; 1102 and 1104
	 * finish the login; 1103 reports a failed ID check. For 1102 and 1104, a non-empty mobile
	 * number means a phone is already bound and the login callback runs; an empty one starts
	 * BindPhoneDeclare instead.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1101:
				dialog2 = new Dialog(mActivity, Util.getResID(mActivity,
						"ledi_myDialogTheme", "style"));
				dialog2.setContentView(Util.getResID(mActivity,
						"ledi_pay_realname", "layout"));
				LinearLayout realname_look = (LinearLayout) dialog2
						.findViewById(Util.getResID(mActivity,
								"realname_look", "id"));
				// The dialog layout is shared with the payment flow, so the view-only section is
				// hidden and the second confirm button is shown.
				realname_look.setVisibility(View.GONE);
				Button	realname_yes = (Button) dialog2
						.findViewById(Util.getResID(mActivity,
								"pay_realname_yes2", "id"));
						realname_yes.setVisibility(View.VISIBLE);
				final EditText	realname_name = (EditText) dialog2.findViewById(Util
								.getResID(mActivity, "pay_realname", "id"));
						final EditText	realname_name2 = (EditText) dialog2.findViewById(Util
								.getResID(mActivity, "pay_realname2", "id"));
				ImageView img_back = (ImageView) dialog2.findViewById(Util
						.getResID(mActivity, "realname_back", "id"));

				// Outside touches cannot close the dialog, so it leaves only through code 1104 or
				// its own controls.
				dialog2.setCanceledOnTouchOutside(false);
				

				// Reassigned on every 1101. It reads both inputs trimmed and passes handler2
				// along, so the verification result comes back to this same handler.
				mListener = new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == Util.getResID(mActivity,
													"pay_realname_yes2", "id")) {
										realname_name_pay = realname_name.getText().toString()
												.trim();
										realname_name2_pay = realname_name2.getText().toString()
												.trim();
										HttpRealname.checkRealNameInformation(
												mActivity, realname_name_pay,
												realname_name2_pay, handler2);
										
									}
					};
					
				};
				realname_yes.setOnClickListener(mListener);
				dialog2.show();

				break;

			case 1102:
				JSONObject obj;
				try {
					// Reads the mobile number from the raw response the last login thread stored;
					// optString yields an empty string when the key is missing, which sends the
					// user to phone binding.
					obj = new JSONObject(strResult);
					mobileNum = obj.optString("mobile");

					if (mobileNum != "" && !mobileNum.equals("")
							&& mobileNum != null) {
						System.out.println(">>>>>>>>>>>>>" + mobileNum);
						Conet.userName = userName;
						Operate.backListener.loginReback(Conet.session_id,
								Conet.uid);
					} else {
						BindPhoneDeclare.onCreateInitBindPhone(mActivity,
								userName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1103:
				showToask("身份证号码验证失败，请重新尝试！");
				break;

			case 1104:
				// Closes the real-name dialog that code 1101 built before the login continues.
				dialog2.dismiss();

				if (mobileNum != "" && !mobileNum.equals("")
						&& mobileNum != null) {
					showToask("登录成功");
					Conet.userName = userName;
					Operate.backListener.loginReback(Conet.session_id,
							Conet.uid);
				} else {
					BindPhoneDeclare.onCreateInitBindPhone(mActivity, userName);
				}

				break;

			}
		};
	};
	/**
	 * Static, so a dialog built by one instance can be dismissed through another's handler2.
	 */
	private static Dialog dialog2;

	/**
	 * Must be called on the UI thread; every caller here is a click listener, a handler or a
	 * method they invoke.
	 */
	public void showToask(String toast) {
		Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Dispatches by comparing the clicked view's id with ids resolved by name on each click.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == Util.getResID(mActivity, "landing_getback_password",
				"id")) {
			RetrievePassword.onCreateInit(mActivity);
			mainDialog.dismiss();
		} else if (v.getId() == Util.getResID(mActivity, "register", "id")) {

			// Picks the first stored user flagged quick. Example: users A(0), B(1), C(1) make B
			// Conet.user and quickIndex 1, leading to getQuickUser; with no flagged user a new
			// account is requested.
			User user = null;
			quickIndex = 0;
			for (int i = 0; i < Conet.usersData.size(); i++) {
				user = Conet.usersData.get(i);
				if (1 == user.getIsQuick()) {
					Conet.user = user;
					quickIndex = 1;
					break;
				}
			}

			if (quickIndex > 0) {
				getQuickUser();
			} else {
				quickLogin();
			}

		} else if (v.getId() == Util.getResID(mActivity,
				"ledi_login_close_eye", "id")) {

			TransformationMethod type = etPassWord.getTransformationMethod();
			// The singleton comparison detects a masked field: masked switches to plain text with
			// the open-eye icon, and anything else switches back to masking.
			if (PasswordTransformationMethod.getInstance().equals(type)) {
				etPassWord.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				ledi_login_close_eye.setImageResource(Util.getResID(mActivity,
						"ledi_login_open_eye", "drawable"));
			} else {
				etPassWord.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				ledi_login_close_eye.setImageResource(Util.getResID(mActivity,
						"ledi_login_close_eye", "drawable"));
			}

		} else if (v.getId() == Util.getResID(mActivity, "load", "id")) {
			// Trimmed field values become the shared credentials that the login thread and
			// handlers read.
			userName = etUserName.getText().toString().trim();
			passWord = etPassWord.getText().toString().trim();
			isfirstbtn = true;
			checkUserInformation();
		} else if (v.getId() == Util.getResID(mActivity, "xiala_img", "id")) {
			if (Conet.usersData.size() == 0) {
				showToask("无账号信息");
			} else {
				String[] data = new String[Conet.usersData.size()];
				for (int i = 0; i < Conet.usersData.size(); ++i) {
					data[i] = Conet.usersData.get(i).getUsername();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setItems(data, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an account fills both fields and saves it to pfUser so it is
						// prefilled next time.
						Conet.user = Conet.usersData.get(which);
						if (Conet.user != null) {
							etUserName.setText(Conet.user.getUsername());
							etPassWord.setText(Conet.user.getPassword());

							SharedPreferences.Editor editor = MainPagerActivityDialog.pfUser
									.edit();
							editor.putString("userName",
									Conet.user.getUsername());
							editor.putString("passWord",
									Conet.user.getPassword());
							editor.commit();

						}

						if (remember_password != null) {
							// setChecked fires onCheckedChanged only if the box was unchecked, so
							// an already-checked box does not update the stored state.
							remember_password.setChecked(true);
						}
					}
				}).show();
			}
		}

	}

	/**
	 * Checks both credentials before any request: an empty value closes the progress dialog, which
	 * may be open from quick registration, and shows a toast. Otherwise it logs in ("g" = "l") on
	 * a background thread. Code 0 saves or updates the account and posts what 0 with arg1 0, code
	 * 1 posts what 101, and any other code posts arg1 -1.
	 */
	private void checkUserInformation() {
		if (TextUtils.isEmpty(userName)) {
			UtilOthers.dialogDismiss();
			showToask("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(passWord)) {
			UtilOthers.dialogDismiss();
			showToask("密码不能为空");
			return;
		}
		UtilOthers.dialogShow(mActivity);
		new Thread() {

			@Override
			public void run() {
				super.run();
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "l");
				data.put("gid", Conet.gid);
				data.put("username", userName);
				data.put("password", passWord);
				data.put("imei", Conet.imei);
				data.put("qid", Conet.qid);
				String str;
				try {
					str = Util.SplitJointStr(data);
					strResult = FatherBiz.getString(str, false);
					result = FatherBiz.getResult(strResult);
					System.out.println("login---："+result);
					if (result == 0) {
						JSONObject obj;
						try {
							obj = new JSONObject(strResult);
							// optString returns an empty string when the response has no mobile,
							// and handler2 later reads that as no bound phone.
							mobileNum = obj.optString("mobile");
							Conet.phone = mobileNum;
							uid = obj.getString("uid");
							System.out.println("登录获取的手机号："+Conet.phone);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// When updataUserLastTime returns false the account is treated as new:
						// preferences are written and a new User is saved. Otherwise only the
						// stored password and the pfUser credentials are refreshed.
						if (!Util.updataUserLastTime(mActivity, userDao,
								userName, 1)) {
							SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
									.edit();
							editor.putInt("newUserIndex", 1);
							editor.commit();
							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
									.edit();
							editoruser.putString("userName", userName);
							editoruser.putString("passWord", passWord);
							editoruser.putBoolean("isRemember", true);
							editoruser.commit();
							User user = new User(uid, userName, passWord, "", 1,
									0, 1, "", 0);
							Util.saveUserInfor(user, mActivity);
							Util.GetUsersData(mActivity);
						} else {
							Util.updataUserPassword(userDao, userName, passWord);
							MainPagerActivityDialog.pfUser.edit().putString("userName", userName)
									.putString("passWord", passWord).commit();
						}
						// Saved for every successful login, whether the account was new or known.
						Util.saveUserInfor(strResult);
						Message msg = new Message();
						msg.arg1 = result;
						msg.what = 0;
						handler.sendMessage(msg);
					}
					if (result == 1) {
						Message message = Message.obtain();
						message.what = 101;
						handler.sendMessage(message);
					} else if (result != 0) {
						handler.sendMessage(Message.obtain(handler, 0, -1, 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Records 1 or 0 for whichever username is in the field at that moment, which may differ
		// from the last logged-in user.
		Util.updataUserState(userDao, etUserName.getText().toString().trim(), isChecked ? 1 : 0);
	}

	/**
	 * Returns the single view inflated in the constructor; each call gives the same instance.
	 */
	public View getView() {
		return this.view;
	}
	
	/**
	 * Last trimmed real-name inputs, overwritten on each confirm click.
	 */
	private static String realname_name_pay;
	private static String realname_name2_pay;

	private static View.OnClickListener mListener;
	
	/**
	 * Written by the login thread and read by the handler threads when reporting the login and
	 * when choosing between the callback and phone binding.
	 */
	private static String mobileNum;

}

/*
 * Shows a phone-number registration dialog, requests an SMS code for it, submits the registration,
 * and then runs a real-name identity check in a second dialog. All state lives in static fields,
 * so onCreateInit must run first to set the activity, the DAO and the first dialog; initView then
 * binds one shared click listener to the form's controls. Network calls run on background threads
 * and report back only through handler messages, so every view change happens in handleMessage.
 * Codes 0, 1, 19 and 20 are sent from this file, while 1101 to 1104 arrive from the HttpRealname
 * calls that are given the same handler.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class RegisterPhoneUser {
	/**
	 * 手机号注册及身份证验证dialog
	 */
	static Activity mActivity;
	/**
	 * dialog holds the registration form; dialog2 is only built when message 1101 arrives and then
	 * holds the identity form.
	 */
	static Dialog dialog;
	static Dialog dialog2;

	static UserDao userDao;

	/**
	 * Reassigns every static each time it is called, so a second call replaces the earlier dialog,
	 * views and listener rather than reusing them.
	 */
	public static void onCreateInit(Activity mActivity) {
		RegisterPhoneUser.mActivity = mActivity;
		userDao = new UserDao(RegisterPhoneUser.mActivity);
		dialog = new Dialog(RegisterPhoneUser.mActivity, Util.getResID(
				RegisterPhoneUser.mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(RegisterPhoneUser.mActivity,
				"ledi_register_phone", "layout"));
		initView();
	}

	/**
	 * These view references are filled by initView and stay null until onCreateInit has run.
	 */
	static EditText phone_name_edit;
	static EditText phone_name_edit_pass;
	static EditText register_password_edit;
	static Button bind_phone_yanzheng;
	static CheckBox landing_remember_password;

	private static Button register_sure;

	private static TextView landing_phone_zhuche;

	private static TextView landing_getback_xieyi;

	/**
	 * Each view is found by resource name through Util.getResID, so a renamed layout id would give
	 * a null view here and a crash when its listener is set below.
	 */
	private static void initView() {
		phone_name_edit = (EditText) dialog
				.findViewById(Util.getResID(RegisterPhoneUser.mActivity,
						"phone_name_edit", "id"));
		phone_name_edit_pass = (EditText) dialog.findViewById(Util.getResID(
				RegisterPhoneUser.mActivity, "phone_name_edit_pass", "id"));
		register_password_edit = (EditText) dialog.findViewById(Util
				.getResID(RegisterPhoneUser.mActivity,
						"register_password_edit", "id"));
		bind_phone_yanzheng = (Button) dialog.findViewById(Util.getResID(
				RegisterPhoneUser.mActivity, "bind_phone_yanzheng", "id"));
		landing_remember_password = (CheckBox) dialog.findViewById(Util
				.getResID(RegisterPhoneUser.mActivity,
						"landing_remember_password", "id"));
		register_sure = (Button) dialog.findViewById(Util.getResID(
				RegisterPhoneUser.mActivity, "register_sure", "id"));
		landing_getback_xieyi = (TextView) dialog.findViewById(Util.getResID(
				RegisterPhoneUser.mActivity, "landing_getback_xieyi", "id"));
		landing_phone_zhuche = (TextView) dialog.findViewById(Util.getResID(
				RegisterPhoneUser.mActivity, "landing_phone_zhuche", "id"));

		/**
		 * 点击事件
		 */
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number is re-read on every click before the branches run, so both the
				// SMS request and the register branch use the field's current text.
				phoneNum = phone_name_edit.getText().toString().trim();
				if (v.getId() == Util.getResID(mActivity,
						"landing_getback_xieyi", "id")) {

					AgreementDialog.onCreateInit(mActivity);

				} else if (v.getId() == Util.getResID(mActivity,
						"landing_phone_zhuche", "id")) {// 有账号，去登陆
					UtilOthers.startMain_sdk(mActivity);
					dialog.dismiss();
				} else if (v.getId() == Util.getResID(
						RegisterPhoneUser.mActivity, "bind_phone_yanzheng",
						"id")) {
					// The empty check runs before the format check, so an empty field gets its own
					// message instead of the format error.
					if (StringUtils.isEmpty(phoneNum)) {
						Toast.makeText(RegisterPhoneUser.mActivity, "手机号不能为空！",
								Toast.LENGTH_SHORT).show();
					} else if (!Util.isMobileNO(phoneNum)) {
						Toast.makeText(RegisterPhoneUser.mActivity,
								"请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					} else {
						new Thread(new Runnable() {// 请求验证码
									@Override
									public void run() {
										try {
											NameValuePair[] pair = {
													new NameValuePair("phone",
															phoneNum),
													new NameValuePair("type",
															"register") };
											String _response = HttpUtil
													.getData(
															Conet.login_registerphone_yanzheng,
															pair);
											System.out.println("手机号注册获取验证码接口： "
													+ _response);

											// An empty response sends no message, so the button
											// stays enabled and the user sees nothing.
											if (!_response.equals("")) {
												int result = FatherBiz
														.getResult(_response);
												// Only result 1 sends 19; every other result sends
												// 20, which starts the countdown.
												if (result == 1) {// 手机号已经注册
													Message msg = new Message();
													msg.what = 19;
													handler.sendMessage(msg);
												} else {
													Message msg = new Message();
													msg.what = 20;
													handler.sendMessage(msg);
												}

											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();

					}

				} else if (v.getId() == Util.getResID(
						RegisterPhoneUser.mActivity, "register_sure", "id")) {// 注册
					// The loading dialog is shown before validation, so every branch that rejects
					// input must dismiss it again, as checkUserInformation and the checkInter
					// branch do.
					UtilOthers.dialogShow(mActivity);
					identyfyNum = phone_name_edit_pass.getText().toString()
							.trim();
					phonePass = register_password_edit.getText().toString()
							.trim();

					if (checkUserInformation()) {
						// When checkInter returns true, the loading dialog is closed and no
						// request is made.
						if (Util.checkInter(mActivity, false)) {
							UtilOthers.dialogDismiss();
							return;
						}
						new Thread(new Runnable() {

							@Override
							public void run() {
								int result = -1;
								HashMap<String, String> data = new HashMap<String, String>();
								// The phone number is sent as both username and mobile, with the
								// typed SMS code as phonecode.
								data.put("g", "r");
								data.put("gid", Conet.gid);
								data.put("username", phoneNum);
								data.put("password", phonePass);
								data.put("qid", Conet.qid);
								data.put("imei", Conet.imei);
								data.put("mobile", phoneNum);
								data.put("phonecode", identyfyNum);
								try {
									String all = Util.SplitJointStr(data);
									String strResult = FatherBiz.getString(
											all, false);

									// The result code is read before the JSON, and uid and
									// session_id are then picked out separately; if that parse
									// fails, uid keeps whatever value it held before.
									result = FatherBiz.getResult(strResult);
									/**
									 * 解析返回来的uid session
									 */
									try {
										JSONObject obj = new JSONObject(strResult);
										if (obj.has("uid")) {
											uid = obj.getString("uid");
										}
										if (obj.has("session_id")) {
											Conet.session_id=obj.getString("session_id");
										}
									} catch (Exception e) {
										
									}
									// Only result 0 counts as success; any other code sends
									// message 1 with the code in arg1.
									if (result == 0) {
										/**
										 * 跟新我们的user表
										 */
										User user = new User(uid, phoneNum,
												phonePass, "", 1, 0, 1, "", 0,phoneNum);
										Util.saveUserInfor(user, mActivity);
										Util.updataUserLastTime(mActivity,
												userDao, phoneNum, 1);
										Conet.user = user;
										/**
										 * 记住登录的username
										 */
										Conet.phone=phoneNum;
										/**
										 * 标记新注册的用户
										 */
										SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
												.edit();
										editor.putInt("newUserIndex", 1);
										editor.commit();
										/**
										 * 用户密码保存
										 */
										SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
												.edit();
										editoruser.putString("userName",
												phoneNum);
										editoruser.putString("passWord",
												phonePass);
										editoruser.putBoolean("isRemember", true);
										editoruser.commit();

										Util.saveUserInfor(strResult);
										Message msg = new Message();
										msg.arg1 = result;
										msg.what = 0;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.arg1 = result;
										msg.what = 1;
										handler.sendMessage(msg);
									}

								} catch (Exception e) {
								}

							}
						}).start();
					}

				}
			}

			// The checks run in a fixed order, and the first failure shows its toast and returns
			// false: all fields filled, phone format, a six-digit code, password not equal to the
			// phone, then password rules, then the agreement box.
			private boolean checkUserInformation() {
				if (!StringUtils.isEmpty(phoneNum)
						&& !StringUtils.isEmpty(identyfyNum)
						&& !StringUtils.isEmpty(phonePass)) {// 用户输入信息不能为空
					if (!Util.isMobileNO(phoneNum)) {// 手机号格式
						UtilOthers.dialogDismiss();
						Toast.makeText(mActivity, "手机号格式错误！", Toast.LENGTH_SHORT)
								.show();
						return false;
					} else if (!identyfyNum.matches("\\d{6}")) {// 6位验证码
						UtilOthers.dialogDismiss();
						Toast.makeText(mActivity, "验证码格式错误！",
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (phoneNum.equals(phonePass)) {
						UtilOthers.dialogDismiss();
						Toast.makeText(mActivity, "密码不能和手机号一致",
								Toast.LENGTH_SHORT).show();
						return false;
					} else if (phonePass.length() < 6
							|| !Util.checkPassWord(phonePass)) {// 密码
						UtilOthers.dialogDismiss();
						Toast.makeText(mActivity, "密码输入有误", Toast.LENGTH_SHORT)
								.show();
						return false;
					} else if (!landing_remember_password.isChecked()) {// 选中
						UtilOthers.dialogDismiss();
						Toast.makeText(mActivity, "请选中协议", Toast.LENGTH_SHORT)
								.show();
						return false;
					}
					return true;

				} else {
					UtilOthers.dialogDismiss();
					Toast.makeText(RegisterPhoneUser.mActivity, "任意信息都不能为空！",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		};
		bind_phone_yanzheng.setOnClickListener(mListener);
		register_sure.setOnClickListener(mListener);
		landing_phone_zhuche.setOnClickListener(mListener);
		// The checkbox shares the listener, but its id matches none of the branches, so clicking
		// it only re-reads the phone field.
		landing_remember_password.setOnClickListener(mListener);
		landing_getback_xieyi.setOnClickListener(mListener);
		dialog.show();
	}

	static View.OnClickListener mListener;
	static String identyfyNum;// 验证码
	static String phonePass;
	static String phoneNum;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that loads
	 * the class; background threads post to it so that views are only changed there.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 注册失败
				showToask("注册失败，请稍后再试");
				UtilOthers.dialogDismiss();
				break;
			case 0:// 注册成功

				// On success, the real-name step is started with this same handler, and a copy of
				// the registration, including Conet.ip_imei, is posted to TerraceUrl2 on its own
				// thread without waiting for a reply.
				HttpRealname.shareRealname(mActivity, handler);
				// 向 TerraceUrl2 提交注册信息
				new Thread() {
					public void run() {
						super.run();
						try {
							NameValuePair[] pair = {
									new NameValuePair("g", "r"),
									new NameValuePair("gid", Conet.gid),
									new NameValuePair("username", phoneNum),
									new NameValuePair("password", phonePass),
									new NameValuePair("mobile", phoneNum),
									new NameValuePair("qid", Conet.qid),
									new NameValuePair("imei", Conet.imei),
									new NameValuePair("ip", Conet.ip_imei) };
							HttpUtil.getData(Conet.TerraceUrl2, pair);

						} catch (Exception e) {
						}
					}
				}.start();
				UtilOthers.dialogDismiss();

				break;

			case 20:// 发送短信
				bind_phone_yanzheng.setEnabled(false);
				showToask("获取验证码中...");

				// Runs for 60000 ms and ticks every 1000 ms; the label shows the remaining
				// milliseconds divided by 1000, so a tick at 59999 ms shows 59, and onFinish
				// re-enables the button.
				CountDownTimer mDownTimer = new CountDownTimer(60 * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

						bind_phone_yanzheng.setText("请等待  "
								+ millisUntilFinished / 1000);

					}

					@Override
					public void onFinish() {
						bind_phone_yanzheng.setText("获取验证码");
						bind_phone_yanzheng.setEnabled(true);
					}
				};
				mDownTimer.start();
				break;

			case 19:
				showToask("手机号已注册");

				break;
			// Closes the registration dialog and builds the identity dialog, hiding realname_look
			// and showing the pay_realname_yes2 button; outside touches do not cancel it.
			case 1101:// 显示身份证验证dialog
				dialog.dismiss();

				dialog2 = new Dialog(mActivity, Util.getResID(mActivity,
						"ledi_myDialogTheme", "style"));
				dialog2.setContentView(Util.getResID(mActivity,
						"ledi_pay_realname", "layout"));
				LinearLayout realname_look = (LinearLayout) dialog2.findViewById(Util
						.getResID(mActivity, "realname_look", "id"));
				realname_look.setVisibility(View.GONE);
				Button realname_yes = (Button) dialog2.findViewById(Util
						.getResID(mActivity, "pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);
				final EditText realname_name = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname",
								"id"));
				final EditText realname_name2 = (EditText) dialog2
						.findViewById(Util.getResID(mActivity, "pay_realname2",
								"id"));
				dialog2.setCanceledOnTouchOutside(false);
				// Replaces the shared mListener field, but the registration buttons keep the
				// listener they were given earlier, so only realname_yes uses this new one.
				mListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (v.getId() == Util.getResID(mActivity,
								"pay_realname_yes2", "id")) {

							// The two typed values are kept in static fields and passed with the
							// handler to checkRealNameInformation, whose outcome comes back as
							// 1103 or 1104.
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

			// Reports the login through Operate.backListener using Conet.session_id and Conet.uid,
			// not the uid field parsed in this file.
			case 1102:// 登录回调
				dialog.dismiss();
				Conet.userName = phoneNum;
				Operate.backListener.loginReback(Conet.session_id, Conet.uid);
				break;
			case 1103:// 身份证验证失败
				showToask("身份证号码验证失败，请从新尝试！");
				break;
			// Closes the identity dialog and reports the login the same way as 1102, after setting
			// Conet.userName to the registered phone number.
			case 1104:// 身份验证成功
				showToask("注册成功");
				Conet.userName = phoneNum;
				System.out.println("realname_name  : 身份验证成功");
				showToask("身份验证成功！");
				dialog2.dismiss();
				Operate.backListener.loginReback(Conet.session_id, Conet.uid);
				break;
			}
		};
	};
	static String uid;
	static String realname_name_pay;
	static String realname_name2_pay;

	/**
	 * Always shows the toast on the activity stored by onCreateInit.
	 */
	static void showToask(String mes) {
		Toast.makeText(RegisterPhoneUser.mActivity, mes, Toast.LENGTH_SHORT).show();
	}

}

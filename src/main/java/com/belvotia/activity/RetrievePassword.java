/*
 * Runs a password-reset dialog that takes a user name, phone number, SMS code and new password.
 * Button clicks validate input on the UI, then send HTTP requests on new worker threads, and those
 * threads report back through the static handler by message code. The handler shows toasts, runs a
 * 60-second resend countdown, and on success stores the new credentials and opens the main screen.
 * All state is static and shared by the listener, the threads and the handler, so onCreateInit
 * must run before any click or message.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class RetrievePassword {
	static Activity mActivity;
	static Dialog dialog;
	private static ImageView mBack; 
	
	static EditText mPhoneNum,mIdentifyNum,mUserName,newPassword;
	static Button getIdentifyNum;
	private static Button identifySubmit;
	static String phoneNum,userName,identyfyNum,mNewPassword;
//	验证码请求返回的提示信息
static	String msgs="";
	//返回码处理
	private static final int RESET_PASSWORD_FAILED = 0;
	private static final int RESET_PASSWORD_SUCCESS = 1;
	static UserDao userDao;
	/**
	 * Builds a themed dialog from the layout found by name, then binds its views and shows it;
	 * calling this again replaces the static dialog and activity.
	 */
	public static void onCreateInit(Activity activity) {
		mActivity = activity;
		
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_login_retrieve_password", "layout"));
		 initView();
	}
	//====初始化控件====
	private static void initView() {
		//用户管理数据库
		userDao=new UserDao(mActivity);
		
		//新密码
		newPassword=(EditText)dialog.findViewById(Util.getResID(mActivity,"register_password_edit", "id"));
		
		//手机号		
		mPhoneNum = (EditText) dialog.findViewById(Util.getResID(mActivity,
				"ledi_identify_get_et", "id"));
		//---用户名
		mUserName=(EditText) dialog.findViewById(Util.getResID(mActivity,
				"ledi_identify_username_input_et", "id"));
//验证码输入框
		mIdentifyNum = (EditText) dialog.findViewById(Util.getResID(mActivity,
				"ledi_identify_input_et", "id"));
		getIdentifyNum = (Button) dialog.findViewById(Util.getResID(mActivity,
				"ledi_identify_get_btn", "id"));
		identifySubmit = (Button) dialog.findViewById(Util.getResID(mActivity,
				"ledi_identify_submit", "id"));
		//返回按钮
		mBack=(ImageView) dialog.findViewById(Util.getResID(mActivity,
				"ledi_identify_back", "id"));

		// One listener serves all three buttons and tells them apart by comparing the clicked view
		// id with ids looked up by resource name.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phone and user name are re-read on every click, so the worker threads and the
				// success branch of the handler see the values from the latest click.
				phoneNum = mPhoneNum.getText().toString().trim();
				userName=mUserName.getText().toString().trim();
				// The back branch has no else, but the ids differ, so the later checks do not
				// match after it.
				if (v.getId() == Util.getResID(mActivity,
						"ledi_identify_back", "id")) {
					UtilOthers.startMain_sdk(mActivity);
					dialog.dismiss();
				}
				if (v.getId() == Util.getResID(mActivity,
						"ledi_identify_get_btn", "id")) {
					if (StringUtils.isEmpty(phoneNum)||StringUtils.isEmpty(userName)) {
						Toast.makeText(mActivity, "手机号或用户名不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						// The code is only requested when both fields pass the format checks in
						// Util; empty fields are caught first with their own toast.
						if (Util.checkUserName(userName)&&Util.isMobileNO(phoneNum)){
							//执行发送验证码的方法								
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
												NameValuePair[] _pair = {new NameValuePair("user", userName), new NameValuePair("phone", phoneNum)};	
												String _response = HttpUtil.getData(Conet.getIdentifyCode, _pair);
												System.out.println("............yanz:"+_response);
												if(_response!=null){
													JSONObject obj = new JSONObject(_response);
													
													// Status 0 passes the server's msg to the handler
													// through the static msgs field and sends what 51,
													// which shows it as a toast; status 1 sends what 52
													// one second later to start the countdown; other
													// statuses send nothing.
													if(obj.has("status")&&obj.getInt("status") == 0){
														System.out.println("msg:" + obj.getString("msg"));
														
														msgs=obj.getString("msg");
														Message msg = new Message();
														msg.what = 51;
														handler.sendMessage(msg);
													}else if (obj.has("status")&&obj.getInt("status") == 1) {
														Message msg = new Message();
														msg.what = 52;
														handler.sendMessageDelayed(msg, 1000);
														System.out.println("msg52:" + obj.getString("msg"));
														
													}
												}
												
												if (_response.equals("")) {
													getIdentifyNum.setText("获取验证码");
												}
										} catch (Exception e) {
													e.printStackTrace();
										}
										
									}
								}).start();											
							
						}else{							
							Toast.makeText(mActivity, "请输入正确的手机号或用户名！", Toast.LENGTH_SHORT).show();
						}													
					}
				}//重新设置密码
				else if (v.getId() == Util.getResID(mActivity,
						"ledi_identify_submit", "id")) {				
					identyfyNum=mIdentifyNum.getText().toString().trim();
					mNewPassword=newPassword.getText().toString().trim();
					// All four fields are required; userName and phoneNum come from the values
					// read at the top of this click.
					if(StringUtils.isEmpty(userName)||(StringUtils.isEmpty(phoneNum))||StringUtils.isEmpty(identyfyNum)||(StringUtils.isEmpty(mNewPassword))){
						Toast.makeText(mActivity, "任意信息都不能为空！", Toast.LENGTH_SHORT).show();
					}else{
						//发送修改密码请求
						//检验新输入的密码，用户名，手机号，验证码格式
						if(Util.isMobileNO(phoneNum)&&Util.checkPassWord(mNewPassword)&&Util.checkUserName(userName)&&identyfyNum.matches("\\d{6}")){
							//验证码是否正确还是后台验证的
							new Thread(new Runnable() {
								@Override		
								public void run() {
									try {
										NameValuePair[] _pair = {new NameValuePair("user", userName),new NameValuePair("phone", phoneNum),new NameValuePair("code", identyfyNum),new NameValuePair("newpass", mNewPassword)} ;
										
										String  _response = HttpUtil.getData(Conet.submitNewPassword, _pair);
										
										JSONObject jsonObject = new JSONObject(_response);
										// Status is read as a string: "0" reports failure, "1"
										// reports success, and any other value posts no message.
										String status = jsonObject.getString("status");
										if (status.equals("0")) {
											Message message = Message.obtain();
											message.what = RESET_PASSWORD_FAILED;
											handler.sendMessage(message);
										} else if (status.equals("1")) {
											Message message = Message.obtain();
											message.what = RESET_PASSWORD_SUCCESS;
											handler.sendMessage(message);																															
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception in the request or in JSON parsing is
										// reported as a failed reset.
										handler.sendEmptyMessage(RESET_PASSWORD_FAILED);
									}																
								}
							}).start();
							

					}	else{
						Toast.makeText(mActivity, "有信息格式错误！", Toast.LENGTH_SHORT).show();
					}					
				}
								
			}			
		}};

		getIdentifyNum.setOnClickListener(mListener);
		identifySubmit.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
		dialog.show();
		
		
	}


/**
 * Receives the worker threads' results, so toasts, button text and the timer are driven from the
 * handler's thread and not from the threads that make the requests.
 */
static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_PASSWORD_FAILED:
				showToast("修改失败，请重新尝试！");
				break;
			case RESET_PASSWORD_SUCCESS:
				showToast("密码修改成功，请重新登录！");	
				// On success the new password is saved as the current user, the last-login time is
				// updated, the new-user index is set to 1 and the credentials are remembered,
				// before the dialog closes and the main screen starts.
				User user = new User("", userName, mNewPassword,
						"", 1, 0, 1,"",0);
				Util.saveUserInfor(user,mActivity);
				
				Util.updataUserLastTime(mActivity,userDao,userName, 1);
				Conet.user=user;
				SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
				editor.putInt("newUserIndex", 1);
				editor.commit();
				//记录用户名和密码
				
				SharedPreferences.Editor editor2 = MainPagerActivityDialog.pfUser.edit();
				editor2.putString("userName", userName);
				editor2.putString("passWord", mNewPassword);
				editor2.putBoolean("isRemember", true);
				editor2.commit();
				dialog.dismiss();
				Operate.startMain(mActivity);
			break;
			case 51:
				showToast(msgs);	
				break;
			case 52:
				showToast("发送成功");
				getIdentifyNum.setEnabled(false);										//倒计时使用
				// Counts 60 seconds in 1-second ticks with the button disabled; with 59400 ms left
				// the label reads 请等待59, and the button is re-enabled when the timer finishes.
				new CountDownTimer(60000, 1000) {	
					public void onTick(long millisUntilFinished) {
						getIdentifyNum.setText("请等待"+millisUntilFinished/1000 );
					}public void onFinish() {
						getIdentifyNum.setText("获取验证码" );
						getIdentifyNum.setEnabled(true);
					}
				}.start();
				break;
			default:
				break;
			}
		}
		private void showToast(String msgs) {
			Toast.makeText(mActivity, msgs, Toast.LENGTH_SHORT).show();
		}
		
		
	};	
	private static android.view.View.OnClickListener mListener;
	


}

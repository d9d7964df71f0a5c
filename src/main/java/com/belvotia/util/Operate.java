/*
 * A static helper for a game SDK that covers init, payment, order-status polling, quitting, the
 * float view and role reporting. init records the game and channel IDs and fetches game
 * information on a worker thread; the result reaches the registered CallbackListener through
 * handler. payMoney shows a progress dialog and fetches card, rebate and balance data. handler
 * stores that data in Conet and starts a real-name check, and handler2 then works out the amount
 * to pay and opens a recharge activity. payfinish and payfinishagain poll an order through
 * MsgManager tasks until a success or failure reaches payCallBack. All state is in static fields
 * shared by worker threads and both handlers, so init and payMoney must run before the flows that
 * read them.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.QuitDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.IPBean;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;
import com.belvotia.view.MyDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {

	
	/**
	 * Set by payMoney. Handler cases 0x1, 0x5, 0x8 and 0x9 and methodOfGetMoney use it to start
	 * activities and stop the service, so those paths need payMoney to have run first.
	 */
	static Activity context;
	/**
	 * Progress dialog shown by payMoney. It is dismissed by whichever handler or handler2 path
	 * ends the fetch, and it is null-checked everywhere because a path may run before payMoney.
	 */
	static Dialog rechargDialog;
	/**
	 * Card list that getCard, quickPay and quickPayAndMoneylist fill. When it is non-empty, the
	 * recharge flow opens BuyRechargeDialogActivity with it under the key "BodyList"; otherwise it
	 * opens BuyRechargeActivity.
	 */
	static ArrayList<Body> arraylist  = null;
	/**
	 * Shared click listener. finishGame and the 1105 real-name dialog each overwrite it with their
	 * own listener.
	 */
	static View.OnClickListener mListener ;
	/**
	 * what-code that the post-init report thread sends back to handler when the server answers
	 * status "-1".
	 */
	private static final int RESULATE_INIT_SURE = 0x12f;
	static Dialog dialog;
	private static final int RESET_PASSWORD_SUCCESS = 1;
	static Dialog dialog2;
	public static Intent isReLandIntent = null;
	public static boolean issuccess = false;
	/**
	 * Receives init(true) or init(false) from handler cases 0x3 and 0x2. It must be set before
	 * getGameInformation's result arrives.
	 */
	public static CallbackListener backListener;
	public static ChangeAccountListener accountListener;
	/**
	 * Stopped and cleared by handler on both payment success (0x8) and failure (0x9), so the
	 * service runs only until a final result.
	 */
	public static Intent startServiceIntent;
	/**
	 * Raw body of the latest order-status response, written by the payfinish and payfinishagain
	 * threads.
	 */
	private static String PayStatus;
	/**
	 * Trimmed contents of the two text fields in the real-name dialog, passed to
	 * HttpRealname.checkRealNameInformation.
	 */
	static     String realname_name_pay;
	static     String realname_name2_pay;
	public static LoadPayCallBackLinstener loadPayBackLinstener;
	/**
	 * Most recently scheduled polling task and its key, replaced each time payfinish schedules a
	 * follow-up check.
	 */
	private static MsgTask msgTask;
	static MsgKey msgkey;
	public static PayCallBack payCallBack;
	/**
	 * Failure text from the status response. The polling thread stores it before sending 0x9, and
	 * handler passes it to payFail.
	 */
	static String messages;
	private static GameInforBiz biz;
	private static IPBean ip = new IPBean();
	/**
	 * 初始化的时候传递Activity Context用于支付时跳转
	 * 
	 * @param context
	 */
	public static void init(Activity context,String gameid, String packagename, String mainActivityName,CallbackListener callBack,LoadPayCallBackLinstener loadPayCallbackLinstener) {
		// Channel ID read from stored XML data under "TuiguangID". Every later request sends it as
		// channel_id, channelid or qid.
		Conet.qid = Util.getXmlData(context, "TuiguangID", 0);
		Conet.gid= gameid;
		// showToask, handler case 0x6 and handler2's dialog all use activity; finishGame2 can
		// replace it later.
		activity = context;
		Conet.packageName=packagename;
		Conet.mainActivity=mainActivityName;
		UtilOthers.getMobIP2();
		UtilOthers.InitImei(context);
		backListener = callBack;
		loadPayBackLinstener = loadPayCallbackLinstener;
		// The result comes back asynchronously as handler message 0x3 or 0x2. That is why
		// backListener is assigned before this call.
		getGameInformation(context);//获取充值渠道和vip标示
	}
	
	/**
	 * 游戏运营接口
	 */
	public static void startMain(Activity activity){
		// startMain and switchUser both delegate to the same UtilOthers call.
		UtilOthers.startMain_sdk(activity);
		
	}
	
	/**
	 * 切换账号
	 */
	public static void switchUser(Activity activity){
		
		UtilOthers.startMain_sdk(activity);
	}
	
	/**
	 * 获取充值金额
	 * 
	 * @param fee 传递钱数
	 */
	public static void payMoney(String serverName,Activity context, int sid, int fee, String extra,PayCallBack paycall) {
		// The order parameters go into Conet fields that getCard, methodOfGetMoney and the
		// recharge activities read later.
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;
		payCallBack = paycall;
		rechargDialog = MyDialog.getDialog(context);
		rechargDialog.show();
		// getCard posts 0x6 when the response parses, or 0x4 when it is empty or fails to parse;
		// either path dismisses rechargDialog.
		getCard();
	}

	

	/* 
	 * 获取用户数据
	 */
	 
	public static void getGameInformation(final Activity activity){
		// Runs the request off the calling thread and reports through handler: 0x3 on result 0,
		// and 0x2 on result 1 or any exception. Any other result value sends no message, so
		// backListener is never called.
		new Thread(){
			@Override
			public void run() {
				super.run();
				biz = new GameInforBiz();
				HashMap<String,String> data = new HashMap<String,String>();
				int result = -1;
				data.put("g", "get");
				data.put("gid", Conet.gid);
				data.put("channel_id",Conet.qid);
				data.put("new","true");
				data.put("imei",Conet.imei2);
				String infodata = "";
				String str = "";
				try {
					str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str,false);
					result = FatherBiz.getResult(strResult);
					infodata = FatherBiz.getResultData(strResult);
					// verify and pay_verify are read before result is checked. If either key is
					// missing, the JSONException reaches the catch and reports failure (0x2) even
					// when result is 0.
					JSONObject obj = new JSONObject(infodata);
					Conet.verify=obj.getInt("verify");
					Conet.pay_verify = obj.getInt("pay_verify");

					System.out.println("进入初："+Conet.verify);
					if(result==0){
						Conet.gameInfor = biz.getGameInformation(strResult);
						Message msg = new Message();
						msg.what = 0x3;
						// Short pause before posting success, after gameInfor has been stored.
						Thread.sleep(100);
						handler.sendMessage(msg);
					}else if(result==1){
						Message msg = new Message();
						msg.what = 0x2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0x2;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	static ChangeAccountListener changeAccountListener;
	
	/**
	 * Receives worker-thread results on this handler's looper. 0x0 shows an error toast, 0x2 and
	 * 0x3 end init, 0x4 to 0x6 continue the recharge flow, and 0x8 and 0x9 end a payment.
	 */
	public static Handler handler = new Handler(){
		
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0://快捷支付出错
				// msg.obj is the error_msg string sent by quickPay or quickPayAndMoneylist.
				showToask((String) msg.obj);
				break;
			case 0x1:
				if(rechargDialog!=null){
					rechargDialog.dismiss();
				}
				if(dialog!=null){
					dialog.dismiss();
				}
				
				Intent intent = new Intent(context,BuyRechargeActivity.class);
				context.startActivity(intent);
				
				break;
			case 0x3://初始化成功
				
				// Even after a successful request, an empty Conet.gamedata makes init report
				// failure and skips the report thread.
				if(Conet.gamedata.equals("")){
					backListener.init(false);
					break;
				}
				// 初始化后 支持 热云接口
				new Thread(){
					@Override
					public void run() {
						super.run();
						try {
							NameValuePair[] _pair = {
									
									new NameValuePair("ip", Conet.ip_imei),
									new NameValuePair("imei", Conet.imei2),
									new NameValuePair("channelid", Conet.qid),
									new NameValuePair("gameid", Conet.gid),
									new NameValuePair("_manufacturer",Build.BRAND),
									new NameValuePair("_ryos","android"),//系统
									new NameValuePair("_ryosversion",Build.VERSION.RELEASE),//android系统版本号
									};

							String _response = HttpUtil.getData(Conet.uirInit, _pair);
							System.out.println("初始化完成后热云接口："+_response.toString());
							JSONObject jsonObject = new JSONObject(_response);
							String status = jsonObject.getString("status");
							// A status of "-1" posts RESULATE_INIT_SURE back to this same handler.
							if(status.equals("-1")){
								Message message = Message.obtain();
								message.what = RESULATE_INIT_SURE;
								handler.sendMessage(message);
							}
							
						} catch (Exception e) {
							
						}
						
					}
				}.start();
				
				// Success is reported right away, without waiting for the report thread started
				// above.
				backListener.init(true);
				System.out.println("初始化成功..............................");
				break;
			case 0x2://初始化失败
				backListener.init(false);
				break;
				
			case 0x4:
				// getCard got an empty or unparseable response. This only dismisses the progress
				// dialog and starts no activity.
				if(rechargDialog!=null){
					rechargDialog.dismiss();
				}
				break;
			case 0x5:
				if(rechargDialog!=null){
					rechargDialog.dismiss();
				}
				// Sent by the quickPay variants after they rebuild arraylist, so the choice of
				// screen reflects that fresh list.
				if(arraylist!=null&&arraylist.size()>0){
					Intent intent2 = new Intent(context,BuyRechargeDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BodyList", arraylist);
					intent2.putExtras(bundle);
					context.startActivity(intent2);
				}else{
					Intent intent5 = new Intent(context,BuyRechargeActivity.class);
					context.startActivity(intent5);
				}
				break;
			case 0x6:
				// The map built by getCard. A key missing from the response leaves the matching
				// Conet field null, except status, which getCard defaults to "0".
				Map<String, Object> _objRes = (Map<String, Object>)msg.obj;
				// 余额支付状态
				Conet.mStatus = (String) _objRes.get("status");
				// 折扣
				Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
				//平台币
				Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");
				//绑卡状态
				Conet.coupon  = (String) _objRes.get("coupon");
				//余额
				Conet.WallMoney = (String)_objRes.get("money");
				// 当玩家每次充值选择金额之后
				// 判断是否实名认证
				HttpRealname.sharepayRealname(activity, handler2);
				break;
			case 0x8:
			{
				// 支付成功
				if(payCallBack != null) {
					// Passes Conet.money, the amount originally requested, not the discounted
					// Conet.mMoney.
					payCallBack.paySuccess(Conet.uid, Conet.money);
				}
				
				if(startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}
				
				break;
			}
			case 0x9:
			{
				// 支付失败
				MsgManager.removeMsgTask((MsgKey) msg.obj);
				if(payCallBack != null) {
					payCallBack.payFail(messages);
				}
				
				if(startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}
				
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Continues the payment after the real-name check. Codes 1102 and 1104 go on to the amount
	 * calculation, and 1105 asks the user for real-name details first.
	 */
	static Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 余额支付状态成功
			case 1102:
				methodOfGetMoney(Conet.money);
				break;

			case 1103:
				showToask("身份证号码验证失败，请重新尝试！");
				break;

			// 绑卡状态成功
			case 1104:
				// Assumes dialog2 was created by an earlier 1105 message in this same payment
				// flow.
				dialog2.dismiss();
				methodOfGetMoney(Conet.money);
				break;
			case 1105:
				
				// The dialog's theme, layout and views are found by resource name through
				// Util.getResID. realname_look is hidden and the pay_realname_yes2 button is shown
				// for this flow.
				dialog2 = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
				dialog2.setContentView(Util.getResID(activity, "ledi_pay_realname", "layout"));
				LinearLayout realname_look = (LinearLayout) dialog2
						.findViewById(Util.getResID(activity, "realname_look", "id"));
				realname_look.setVisibility(View.GONE);
				Button realname_yes = (Button) dialog2.findViewById(Util
						.getResID(activity, "pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);
				final EditText realname_name = (EditText) dialog2
						.findViewById(Util.getResID(activity, "pay_realname", "id"));
				final EditText realname_name2 = (EditText) dialog2.findViewById(Util.getResID(activity,
						"pay_realname2", "id"));
				ImageView img_back = (ImageView) dialog2.findViewById(Util.getResID(activity,
						"realname_back", "id"));
				
				mListener= new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// IDs are resolved again on each click and compared with the clicked
						// view's ID, so one listener serves both the confirm and back views.
						if(v.getId()==Util.getResID(activity, "pay_realname_yes2", "id")){
							realname_name_pay = realname_name.getText().toString()
									.trim();
							realname_name2_pay = realname_name2.getText().toString()
									.trim();
							// 判断实名申请的返回状态
							// 判断实名认证的值
							HttpRealname.checkRealNameInformation(activity,
									realname_name_pay, realname_name2_pay, handler2);
							if (rechargDialog != null) {
								rechargDialog.dismiss();
							}
						}
						
						if(v.getId()==Util.getResID(activity, "realname_back", "id")){
							// The back view continues to payment only when pay_verify is 3. In
							// every other case the click does nothing and the dialog stays open.
							if(Conet.pay_verify==3){
							dialog2.dismiss();
							methodOfGetMoney(Conet.money);
							}

						
						}
					}
				};
				
				img_back.setOnClickListener(mListener);
				realname_yes.setOnClickListener(mListener);
				
				
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				dialog2.show();
				break;

			default:
				break;
			}
		}
		

	};
	/**
	 * Sets the discount in tenths and the payable amount Conet.mMoney, then opens the same
	 * recharge screen as handler case 0x5.
	 */
	static void methodOfGetMoney(int money) {

		Conet.money=money;
		// The first rebate whose getRebate does not return -1 sets the discount. A null entry
		// stops the search and keeps the previous mReDiscount. When no entry matches, the last
		// iteration sets 10, meaning no discount. A null or empty list leaves mReDiscount
		// unchanged.
		if (Conet.mRebateList != null && Conet.mRebateList.size() != 0) {
			for (int i = 0; i < Conet.mRebateList.size(); i++) {
				Rebate bate = Conet.mRebateList.get(i);
				if (bate == null) {
					break;
				}
				int _rebate = bate.getRebate(Conet.money);
				if (_rebate != -1) {
					// 折扣，1-10
					Conet.mReDiscount = _rebate / 10;
					break;
				}

				if (i == Conet.mRebateList.size() - 1) {
					Conet.mReDiscount = 10;
				}
			}
		}

		if (Conet.is_discount) {

			// For example, discount 8 and money 100 give 8*100/10 = 80.
			Conet.mMoney = (int) Math.ceil(Conet.mReDiscount * money / 10);

		} else {
			// Without is_discount, the full amount is charged and the discount is reset to 10 so
			// later screens see no discount.
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}
		if (rechargDialog != null) {
			rechargDialog.dismiss();
		}
		if(arraylist!=null&&arraylist.size()>0){
			Intent intent2 = new Intent(context,BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", arraylist);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
		}else{
			Intent intent6 = new Intent(context,BuyRechargeActivity.class);
			context.startActivity(intent6);
		}
	}
	
	/*
	 * 获取用户绑卡数据
	 */
	private static void getCard() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The encryptkey is the MD5 of the last 10 characters of the MD5 of
				// "bindlist_type_2_by_id_" plus uid. The quickPay variants derive it the same way.
				String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
				str = str.substring(str.length() - 10);
				Map<String, Object> _objRes = new HashMap<String, Object>();
				_objRes.put("status", "0");
				NameValuePair[] _pair = {
						new NameValuePair("identity_id", Conet.uid),
						new NameValuePair("identity_type", "2"),
						new NameValuePair("encryptkey", MD5.getMD5(str)),
						new NameValuePair("sid", Conet.session_id),
						new NameValuePair("cash", String.valueOf(Conet.money)),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("device", "android") };
				String _response = HttpUtil.getData(Conet._url, _pair);
				Message msg = new Message();
				// The message defaults to 0x4 and becomes 0x6 only after the whole response has
				// been read. A JSONException partway through therefore still reports 0x4, and
				// arraylist may hold only some of the cards.
				msg.what = 0x4;
				try {
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if (_obj.has("status")) {
							_objRes.put("status",
									String.valueOf(_obj.getInt("status")));
						}

						if (_obj.has("rebates")) {
							JSONArray array = _obj.getJSONArray("rebates");
							ArrayList<Rebate> mRebate = HttpUtil
									.parseList(array);
							_objRes.put("rebates", mRebate);
						}
						if (_obj.has("usable_coupon")) {
							_objRes.put("usable_coupon",
									String.valueOf(_obj.getInt("usable_coupon")));
						}
						if (_obj.has("coupon")) {
							_objRes.put("coupon", _obj.getString("coupon"));
						}
						if (_obj.has("money")) {
							_objRes.put("money", _obj.getString("money"));
						}
						
						// arraylist is replaced only when cardlist is present. Otherwise the list
						// from an earlier call stays in place.
						if(_obj.has("cardlist")){
							arraylist = new ArrayList<Body>();
							String cardlist = _obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for(int i=0;i<arry.length();i++){
								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if(listobject.has("bindid")){
									body.setBindid(listobject.getString("bindid"));
								}
								if(listobject.has("card_last")){
									body.setCard_last(listobject.getString("card_last"));
								}
								if(listobject.has("card_name")){
									String cardnname = listobject.getString("card_name");
									// The last three characters become the card type and the rest
									// the name. For example, "XXXXYYY" gives name "XXXX" and type
									// "YYY".
									int index = cardnname.length()-3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								arraylist.add(body);
							}
						}
						msg.obj = _objRes;
						msg.what = 0x6;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Exactly one message leaves each run, carrying whichever what and obj were set
				// above.
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 快捷支付
	 */
	
	
	
 public static void quickPay(){
	 // The key is derived on the calling thread; the request itself runs on the new thread.
	 String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		final NameValuePair[] binds_orderInfo = {
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"),
				new NameValuePair("encryptkey", MD5.getMD5(str)),
				new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", String.valueOf(Conet.money)),
				new NameValuePair("device", "android") };
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Posts the order to Conet.platformCardUrl and keeps the raw reply in the static
				// YiPayBindResult.
				YiPayBindResult = Post.getData(
						Conet.platformCardUrl,
						binds_orderInfo);
				// The list is cleared before parsing, so a null or cardless reply leaves it empty
				// rather than stale.
				arraylist = new ArrayList<Body>();
				if (YiPayBindResult != null) {
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);
						// cardlist leads to 0x5 (recharge screen) and error_msg to 0x0 (toast). A
						// reply with neither sends no message.
						if(obj.has("cardlist")){
							
						String cardlist = obj.getString("cardlist");
						JSONArray arry = new JSONArray(cardlist);
						for(int i=0;i<arry.length();i++){
							JSONObject listobject = arry.getJSONObject(i);
							Body body = new Body();
							if(listobject.has("bindid")){
								body.setBindid(listobject.getString("bindid"));
							}
							if(listobject.has("card_last")){
								body.setCard_last(listobject.getString("card_last"));
							}
							if(listobject.has("card_name")){
								String cardnname = listobject.getString("card_name");
								int index = cardnname.length()-3;
								String type = cardnname.substring(index);
								String name = cardnname.substring(0, index);
								body.setCard_name(name);
								body.setCard_type(type);
							}
							arraylist.add(body);
						}
						Message msg = new Message();
						msg.what = 0x5;
						handler.sendMessage(msg);
					}else if(obj.has("error_msg")){
						Message msg = new Message();
						msg.what = 0x0;
						msg.obj = obj.getString("error_msg");
						handler.sendMessage(msg);
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 快捷支付
	 * @param cash 支付金额
	 */
	public static void quickPayAndMoneylist(String cash){
			
			String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
			str = str.substring(str.length() - 10);
			// The try covers URLEncoder.encode, which declares UnsupportedEncodingException. Any
			// exception while building the request is swallowed, and no request is sent.
			try {
			// Unlike quickPay, this sends uid, the URL-encoded server name and the caller's cash
			// value, and posts to Conet.YeeUrlBindStr.
			final NameValuePair[] binds_orderInfo = {
					new NameValuePair("uid",Conet.uid),
					new NameValuePair("sid",Conet.session_id),
					new NameValuePair("server_name",
							URLEncoder.encode(Conet.server_name,"UTF-8")),
					new NameValuePair("channel_id", Conet.qid),
					new NameValuePair("cash", cash),
					new NameValuePair("device", "android"),
					new NameValuePair("identity_type", "2"),
					new NameValuePair("encryptkey",MD5.getMD5(str))
					};
			
			 new Thread(new Runnable() {
					
					@Override
					public void run() {
						YiPayBindResult = Post.getData(
								Conet.YeeUrlBindStr,
								binds_orderInfo);
						arraylist = new ArrayList<Body>();
						if (YiPayBindResult != null) {
							try {
								JSONObject obj = new JSONObject(YiPayBindResult);
								if(obj.has("cardlist")){
								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for(int i=0;i<arry.length();i++){
									JSONObject listobject = arry.getJSONObject(i);
									Body body = new Body();
									if(listobject.has("bindid")){
										body.setBindid(listobject.getString("bindid"));
									}
									if(listobject.has("card_last")){
										body.setCard_last(listobject.getString("card_last"));
									}
									if(listobject.has("card_name")){
										String cardnname = listobject.getString("card_name");
										int index = cardnname.length()-3;
										String type = cardnname.substring(index);
										String name = cardnname.substring(0, index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}
								Message msg = new Message();
								msg.what = 0x5;
								handler.sendMessage(msg);
						    }else if(obj.has("error_msg")){
								String error_msg = obj.getString("error_msg");
								Message msg = new Message();
								msg.what = 0x0;
								msg.obj = error_msg;
								handler.sendMessage(msg);
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}catch (Exception e) {
			
		}
	}
 
   
	/**
	 * Latest raw reply from either quickPay variant. Both background threads overwrite it.
	 */
	private static String YiPayBindResult;
	
	
/**
 * 第三方支付结果
 * @param orderid
 */
	public static void payfinish(final String orderid){
		// This key is passed into the MsgTask, so each follow-up check sends the same key with the
		// order.
		final String keys = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo ={
					new NameValuePair("orderid",orderid),
					new NameValuePair("key", keys),
	            };
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PayStatus = Post.getData(
						Conet.status_,
						binds_orderInfo);
				if(PayStatus!= null&& !PayStatus.equals("")){
				try {
					JSONObject obj = new JSONObject(PayStatus);
					if(obj.has("status")){
						int status = obj.getInt("status");
						// Status 0 sends failure 0x9 with the server's msg, 1 sends success 0x8,
						// and 3 schedules a follow-up check. Any other status does nothing.
						switch (status) {
						case 0:
							messages = obj.getString("msg");
							Message msg1 = new Message();
							msg1.what = 0x9;
							handler.sendMessage(msg1);
							break;
						case 1:
							Message msg3 = new Message();
							msg3.what = 0x8;
							handler.sendMessage(msg3);
							break;
						case 3:
							// Incrementing taskIndex gives each order's polling task a distinct
							// MsgKey index.
							Conet.taskIndex++;
							msgkey = new  MsgKey();
							msgkey.setIndex(Conet.taskIndex);
							// The first follow-up check is scheduled with delay 1000 and counter
							// 1.
							msgTask = new MsgTask(1000, msgkey, keys, orderid, 1);
							MsgManager.startMsgTask(msgkey, msgTask);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				}

			
			}
		}).start();
		
	}
	

	/**
	 * 循环调用支付结果
	 * @param orderid
	 */
	public static void payfinishagain(final String orderid,final String keys,final int taskIndex,final int i){
		
		
		// One poll of an order. taskIndex rebuilds the MsgKey of the scheduled task, and i counts
		// attempts and picks the next delay.
		final NameValuePair[] binds_orderInfo ={
					new NameValuePair("orderid",orderid),
					new NameValuePair("key", keys),
	            };
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				PayStatus = Post.getData(
						Conet.status_,
						binds_orderInfo);
				if(PayStatus!= null&& !PayStatus.equals("")){
				try {
					JSONObject obj = new JSONObject(PayStatus);
					if(obj.has("status")){
						int statu = obj.getInt("status");
						// The key is rebuilt from taskIndex rather than reused from msgkey, so
						// each chain refers to its own index.
						MsgKey taskKey = new MsgKey();
						taskKey.setIndex(taskIndex);
						switch (statu) {

						case 0:
							messages = obj.getString("msg");
							Message msg2 = new Message();
							msg2.what = 0x9;
							msg2.obj = taskKey;
							handler.sendMessage(msg2);
							// The task is removed here after sending 0x9, and handler case 0x9
							// also calls removeMsgTask with the same key.
							MsgManager.removeMsgTask(taskKey);
							break;
						case 1:
							Message msg1 = new Message();
							msg1.what = 0x8;
							handler.sendMessage(msg1);
							MsgManager.removeMsgTask(taskKey);
							break;
						case 3:
							MsgKey msgKey = new MsgKey();
							msgKey.setIndex(taskIndex);
							long times = 0;
							// Delay before the next check: attempt 1 waits 2 s, 2 and 3 wait 5 s,
							// 4 and 5 wait 10 s, and 6 waits 5 min. Attempt 7 gives up with
							// failure 0x9. For example, a pending order on attempt 4 schedules
							// attempt 5 after 10 s.
							switch (i) {
							case 1:
								times = 2000;
								break;
							case 2:
								times = 5 * 1000;
								break;
							case 3:
								times = 5 * 1000;
								break;
							case 4:
								times = 10 * 1000;
								break;
							case 5:
								times = 10 * 1000;
								break;
							case 6:
								times = 5 * 60 * 1000;
								break;
							case 7:
								messages = obj.getString("msg");
								Message msg4 = new Message();
								msg4.what = 0x9;
								msg4.obj = taskKey;
								// On giving up, the task key travels in msg.obj, and handler case
								// 0x9 removes it.
								handler.sendMessage(msg4);
								return;
							}
							
							msgTask = new MsgTask(times, msgKey, keys, orderid, i + 1);
							MsgManager.startMsgTask(msgKey, msgTask);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
				}

			
			}
		}).start();
		
	}
	
	
	/**
	 * Stores the game object in Conet for code that reads Conet.operateGame.
	 */
	public static void setOperateGame(OperateGame operateGame){
		Conet.operateGame = operateGame;
	}
	


	/**
	 * Called by finishGame with true when the quit button is pressed and false when the retain
	 * button is pressed.
	 */
	public interface QuitListener{
		public void isComeForum(boolean isQuit);
	}

	/**
	 * Replaces the shared activity field, which showToask and handler2 then use as well.
	 */
	public static void finishGame2(Activity context,QuitListener mQuitListener){
		Operate.activity = context;
		QuitDialog.onCreateInit(activity,mQuitListener);
	}
	static Activity activity;
	/**
	 * @param context
	 * 
	 * 退出游戏
	 * 
	 * isQuit  true：退出游戏   false：不退出。
	 */
	 public static void finishGame(final Context context,final QuitListener mQuitListener) {
		// The dialog is built before the connectivity check below, even though that check may
		// return without showing it.
		final Dialog dialog = new Dialog(context, Util.getResID(context,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_quit_dialog",
				"layout"));
		final Button quitBtn = (Button) dialog.findViewById(Util.getResID(
				context, "quit", "id"));
		final Button retainBtn = (Button) dialog.findViewById(Util.getResID(
				context, "retain", "id"));

		// When Util.checkInter returns true, the method returns without showing the dialog or
		// calling the listener.
		if(Util.checkInter(context,false)){
			return;
		}
		// Reassigns the shared static mListener; the button IDs are resolved by name on each
		// click.
		mListener = new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				int _id = v.getId();
				if (_id == Util.getResID(context, "quit", "id")) {
					dialog.dismiss();
					mQuitListener.isComeForum(true);
				} else if (_id == Util.getResID(context, "retain", "id")) {
					dialog.dismiss();
					mQuitListener.isComeForum(false);
				}
			}
		};

		quitBtn.setOnClickListener(mListener);
		retainBtn.setOnClickListener(mListener);
		dialog.show();
	}

	/**
	 * 提示用户信息
	 * 
	 * @param toast
	 */
	public static void showToask(String toast) {
		// Uses the static activity set by init or finishGame2, not a caller's context.
		Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
	}
	public static void showFloatView(Activity pContext,int pointX,int pointY,boolean useLastPoint){

		FloatView.showFloatView(pContext,pointX,pointY,useLastPoint);
	}
	
	/**
	 * Installs the back-key and account-change listeners as static fields before showing the view.
	 */
	public static void showFloatView(Activity pContext,int pointX,int pointY,boolean useLastPoint,FloatView.KeyBackListener listener,ChangeAccountListener liste){
		FloatView.keyBackListener = listener;
		AccountCenterActivity.changelistener = liste;
		FloatView.showFloatView(pContext,pointX,pointY,useLastPoint);
	}
	
	public static void destoryFloatView(Context pContext){
		
		FloatView.destoryFloatView(pContext);
	}
	
	/**
	 * roleName updates Conet.rolename only when it is non-null. The report goes out on a
	 * background thread, and its reply is only printed.
	 */
	public static void roleInfo(final String gname,final String uid,final String roleId,String roleName,final String roleLevel,final String sid,
		String sName,final String vip,final  String yuanbao){
		if(roleName!=null){
        	Conet.rolename = roleName;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		    	NameValuePair[] roleInfo_pair = {
		    			new NameValuePair("gid",gname),
		    			new NameValuePair("uid",Conet.uid),
		   				new NameValuePair("roleId",roleId),
		   				new NameValuePair("roleName",UtilOthers.string2Unicode(roleName)),
		   				new NameValuePair("roleLevel",roleLevel),
		   				new NameValuePair("sid",sid),
		   				new NameValuePair("sName",UtilOthers.string2Unicode(sName)),
		   				new NameValuePair("vip",vip),
		   				new NameValuePair("yuanbao",yuanbao),
		   				new NameValuePair("qid", Conet.qid),
		   				new NameValuePair("ip", Conet.ip_imei),
		   				new NameValuePair("sign",MD5.getMD5("game_id="+gname+"role_id="+roleId+"sid="+sid+"uid="+Conet.uid+Conet.roleInfo_sign))
		   		};
				
				String _roleInfo = HttpUtil.getData(Conet.roleInfo, roleInfo_pair);
				System.out.println("角色验证接口:"+_roleInfo+",qid:"+Conet.qid);
			}
		}).start();
		
	}


}

/*
 * Lets the player pick one of four payment options, posts an order for the amount in Conet to the
 * server endpoint that matches the option, and then hands off to the Alipay SDK, an in-app
 * WebView, an outside app or BuyActivity. Tapping an option row sets lift_id (0 to 3) and swaps
 * the check images. bootomBtnOnclick reads lift_id, shows the static loading dialog and sends the
 * order with Post.getData on a background thread. The worker keeps the raw reply in a field and
 * posts a numbered message to handler, which runs on the main thread, closes the dialog and
 * branches on msg.what. onCreate must set the static mContext before dialogShow or any WebView is
 * built.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.belvotia.bean.PayInfobean;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.pays.PayResult;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.ParseData;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 此界面主要用于充值
 */

public class BuyRechargeActivity extends Activity implements View.OnClickListener {

	private Button pay_sure;// 余额充值

	/**
	 * Selects the path in bootomBtnOnclick and webView_url: 0 Alipay, 1 the "GOODVXV" wallet link,
	 * 2 and 3 the two card flows. As an int field it starts at 0, so option 0 is used until a row
	 * is tapped.
	 */
	private int lift_id;

	/**
	 * Case 3 of handler sets state 1 on this in-memory object only; the stored user record changes
	 * only through Util.updataUserState in the option-3 worker.
	 */
	private User user;// 数据库状态更新
	private UserDao userDao;

	/**
	 * jumpUrl and orderId are filled by the card workers and passed as the "url" and "orderid"
	 * extras to BuyActivity in case 3.
	 */
	private String jumpUrl;
	private String url;
	/**
	 * Written on the worker thread before message 1 is posted, then parsed again on the main
	 * thread in case 1 and used as page content in webView_url2.
	 */
	private String alipayResult;// 存储支付宝支付返回的消息
	private String wxpayResult;// 存储微信支付返回的消息
	/**
	 * Text from a server reply with status 0 or a "msg" key; case 5 shows it as a toast.
	 */
	private String Msg;// 消息

	private TextView info_value; // 支付金额
	private TextView info_goods_name;

	private String orderId;// 易宝订单号

	/**
	 * Shared by options 2 and 3, which post to the same Conet.YeeUrlStr.
	 */
	private String yiPayResult;

	/**
	 * Created empty in initView; case 1 fills its subject and signinfo from the Alipay order
	 * reply.
	 */
	private PayInfobean paybean;

	private LinearLayout ledi_pay_back;

	private Button lift_zhifubao_img;
	private Button lift_card_img;
	private Button lift_xinyong_card_img;
	private Button lift_weixin_img;
	private RelativeLayout lift_zhifubao;
	private RelativeLayout lift_weixin;
	private RelativeLayout lift_chuxuka_card;
	private RelativeLayout lift_xinyongka_card;

	/**
	 * Static, so it holds the most recently created instance; dialogShow and every WebView built
	 * in handler use it as their context.
	 */
	public static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts, ids, drawables and styles are all looked up by name through Util.getResID
		// instead of generated R constants.
		setContentView(Util.getResID(this, "ledi_g_buy_recharges", "layout"));
		mContext = this;
		initView();
	}

	private void initView() {

		paybean = new PayInfobean();
		user = new User();

		ledi_pay_back = (LinearLayout) findViewById(Util.getResID(this,
				"ledi_pay_back", "id"));
		ledi_pay_back.setOnClickListener(this); // 返回界面
		pay_sure = (Button) findViewById(Util.getResID(this, "pay_sure", "id"));
		lift_zhifubao = (RelativeLayout) findViewById(Util.getResID(
				BuyRechargeActivity.this, "lift_zhifubao", "id"));
		lift_weixin = (RelativeLayout) findViewById(Util.getResID(
				BuyRechargeActivity.this, "lift_weixin", "id"));
		lift_chuxuka_card = (RelativeLayout) findViewById(Util.getResID(
				BuyRechargeActivity.this, "lift_chuxuka_card", "id"));
		// The row whose id is named lift_xinyong_card is stored here, and onClick maps that id to
		// lift_id 3.
		lift_xinyongka_card = (RelativeLayout) findViewById(Util.getResID(
				BuyRechargeActivity.this, "lift_xinyong_card", "id"));
		// All four rows share onClick, which tells them apart by resolved id.
		lift_zhifubao.setOnClickListener(this);
		lift_weixin.setOnClickListener(this);
		lift_chuxuka_card.setOnClickListener(this);
		lift_xinyongka_card.setOnClickListener(this);

		lift_zhifubao_img = (Button) findViewById(Util.getResID(this,
				"lift_zhifubao_img", "id"));
		lift_card_img = (Button) findViewById(Util.getResID(this,
				"lift_chuxuka_img", "id"));
		lift_xinyong_card_img = (Button) findViewById(Util.getResID(this,
				"lift_xinyong_card_img", "id"));
		lift_weixin_img = (Button) findViewById(Util.getResID(this,
				"lift_weixin_img", "id"));

		infoInit();
	}

	private void infoInit() {

		info_value = (TextView) findViewById(Util.getResID(this, "info_value",
				"id"));
		// The amount is turned into text by appending an empty string; for example a money value
		// of 6 shows as "6".
		info_value.setText(Conet.money + "");//充值金额

		info_goods_name = (TextView) findViewById(Util.getResID(this,
				"info_goods_name", "id"));//游戏币
		// The currency label is set only when game info exists; otherwise the layout's own text
		// stays.
		if (Conet.gameInfor != null) {

			info_goods_name.setText(Conet.gameInfor.getCurrency() + "");
		}

	}

	/* 提交按钮的操作 */
	public void bootomBtnOnclick(View v) {

		// 选中支付宝充值时
		if (lift_id == 0) {
			// Every message handler receives first calls dialogDismiss, so this dialog closes
			// whatever the reply turns out to be.
			dialogShow();
			try {
				// The order fields are read from Conet on the main thread when the button is
				// pressed; server_name is URL-encoded as UTF-8 and rolename goes through
				// UtilOthers.string2Unicode before sending.
				final NameValuePair[] zhifubao_orderInfo = {
						new NameValuePair("way", "ALIPAY"),//支付方式
						new NameValuePair("cash", Conet.money + ""),//支付金额
						new NameValuePair("phone", Conet.phone),//手机号，此值请勿填空
						new NameValuePair("game_id", Conet.gid),//游戏id
						new NameValuePair("server_id", Conet.sid + ""),//游戏区服id
						new NameValuePair("channel_id", Conet.qid),//渠道号
						new NameValuePair("server_name", URLEncoder.encode(
								Conet.server_name, "UTF-8")),//游戏区服名
						new NameValuePair("to_username", Conet.userName),//游戏账号
						new NameValuePair("extra", Conet.extra),//游戏自定义参数
						new NameValuePair ("device","android"),//移动端设备为：android；微端设备为：wd
						new NameValuePair("service", "mobile.securitypay.pay"),//请求参数，此值固定不要变动
						new NameValuePair("partner", "YOUR_ALIPAY_PARTNER_ID"),//签约合作者身份id
						new NameValuePair ("imei", Conet.imei2),//设备imei号
						new NameValuePair ("rolename",UtilOthers.string2Unicode(Conet.rolename))//游戏角色名称
				};

				// The request runs on its own thread because Android does not allow network calls
				// on the main thread; results return to the UI only through handler messages.
				new Thread(new Runnable() {

					@Override
					public void run() {
						alipayResult = Post.getData(Conet.AlipayUrlStr,
								zhifubao_orderInfo);
						System.out.println("apy接口： "
								+ alipayResult);
						// A null reply posts message 2, which shows a retry toast.
						if (alipayResult != null) {
							try {
								JSONObject obj = new JSONObject(alipayResult);
								// Only a reply whose status is exactly 0 counts as a rejection; a
								// missing status or any other value continues to message 1. For
								// example, {"status":0,"msg":"x"} shows the toast "x".
								if (obj.has("status")) {//状态监测
									if (obj.getInt("status") == 0) {//为0时提示返回的消息
										Msg = obj.getString("msg");
										Message msg = new Message();
										msg.what = 5;
										handler.sendMessage(msg);
										return;
									}
								}
								Message msg = new Message();
								msg.what = 1;
								// Sent one second later; case 1 parses alipayResult again to get
								// signinfo and subject.
								handler.sendMessageDelayed(msg, 1000);
							} catch (Exception e) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}).start();
			} catch (Exception e) {
			}
		}

		// 选中微信充值时
		else if (lift_id == 1) {
			dialogShow();
			try {
				// Carries the same order fields as option 0 plus sdk_version, but without the
				// service and partner fields.
				final NameValuePair[] wx_orderInfo = {
						new NameValuePair("way", "GOODVXV"),//支付方式
						new NameValuePair("cash", Conet.money + ""),//支付金额
						new NameValuePair("phone", Conet.phone),//手机号，此值请勿填空
						new NameValuePair("game_id", Conet.gid),//游戏id
						new NameValuePair("server_id", Conet.sid + ""),//游戏服务器id
						new NameValuePair("channel_id", Conet.qid),//渠道号
						new NameValuePair("extra", Conet.extra),//游戏自定义参数
						new NameValuePair("server_name", URLEncoder.encode(
								Conet.server_name, "UTF-8")),//游戏区服名
						new NameValuePair("to_username", Conet.userName),//游戏账号
						new NameValuePair ("device","android"),//移动端设备为：android；微端设备为：wd
						new NameValuePair ("imei", Conet.imei2),//设备imei号
						new NameValuePair ("sdk_version","6.1.0"),//sdk版本号，此值固定不要改
						new NameValuePair ("rolename",UtilOthers.string2Unicode(Conet.rolename))//游戏角色名称
				};

				new Thread(new Runnable() {
					@Override
					public void run() {
						wxpayResult = Post.getData(Conet.WXPayUrlTest2,
								wx_orderInfo);
						System.out.println("微信接口信息：" + wxpayResult);
						if (wxpayResult != null) {
							try {
								JSONObject obj = new JSONObject(wxpayResult);
								if (obj.has("status")) {
									if (obj.getInt("status") == 0) {
										Msg = obj.getString("msg");
										Message msg = new Message();
										msg.what = 5;
										handler.sendMessage(msg);
										return;
									}
								}

								// The paylink is passed through ParseData.deciphering and kept in
								// the static Conet.WXH5_url. Message 166 then leads to
								// webView_url, which loads that link because lift_id is still 1.
								Conet.WXH5_url=ParseData.deciphering(obj.getString("paylink"));

								Message msg = new Message();
								msg.what = 166;
								handler.sendMessageDelayed(msg, 1000);

							} catch (Exception e) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}

						} else {
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}).start();
			} catch (Exception e) {
			}
		}
		// 选中储值卡支付时
		else if (lift_id == 2) {
			dialogShow();
			try {
				// The card order adds identity, IP and terminal fields to the common ones and goes
				// to Conet.YeeUrlStr.
				final NameValuePair[] credit_orderInfo = {
						new NameValuePair("identity_id", Conet.uid),//游戏用户标识id
						new NameValuePair("identity_type", "2"),//请求参数，此值固定不要变动
						new NameValuePair("user_ip", Conet.ip),//用户ip 
						new NameValuePair("terminaltype", "0"),//终端类型，0：IMEI
						new NameValuePair("terminalid", Conet.imei),//终端唯一标识（即设备号）
						new NameValuePair("way", "YEEPAY"),//充值方式
						new NameValuePair("phone", Conet.phone),//手机号，此值可不填
						new NameValuePair("cash", Conet.money + ""),//充值金额
						new NameValuePair("game_id", Conet.gid),//游戏id
						new NameValuePair("server_id", Conet.sid + ""),//游戏服务器id
						new NameValuePair("server_name", URLEncoder.encode(
								Conet.server_name, "UTF-8")),//游戏服务器区服名称
						new NameValuePair("channel_id", Conet.qid),//渠道号
						new NameValuePair("extra", Conet.extra),//游戏自定义参数
						new NameValuePair("to_username", Conet.userName),//充值用户名
						new NameValuePair ("device","android"),//移动端设备为：android；微端设备为：wd
						new NameValuePair ("imei", Conet.imei2),//设备imei号
						new NameValuePair ("rolename",UtilOthers.string2Unicode(Conet.rolename))//游戏角色名称
				};
				new Thread(new Runnable() {

					@Override
					public void run() {
						yiPayResult = Post.getData(Conet.YeeUrlStr, credit_orderInfo);
						if (yiPayResult != null) {
							try {
								JSONObject obj = new JSONObject(yiPayResult);
								// A reply with "url" posts message 3, and "orderid" is optional. A
								// reply without "url" but with "msg" posts message 5. If neither
								// key is present, nothing is posted.
								if (obj.has("url")) {
									jumpUrl = obj.getString("url");
									if (obj.has("orderid")) {
										orderId = obj.getString("orderid");
									}
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
								} else if (obj.has("msg")) {
									Msg = obj.getString("msg");
									Message msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
								}

							} catch (Exception e) {
								// Bad JSON here, or a null reply below, posts message 4, which
								// closes the screen and reports a back action to the game.
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							}

						} else {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
				}).start();
			} catch (Exception e) {
			}
		}

		// 选中储蓄卡支付时
		else if (lift_id == 3) {
			dialogShow();
			try {
				// Matches the option-2 order except for the added productdesc field.
				final NameValuePair[] debitcard_orderInfo = {

						new NameValuePair("identity_id", Conet.uid),
						new NameValuePair("identity_type", "2"),
						new NameValuePair("user_ip", Conet.ip),
						new NameValuePair("terminaltype", "0"),
						new NameValuePair("productdesc", "no"),
						new NameValuePair("terminalid", Conet.imei),
						new NameValuePair("way", "YEEPAY"), 
						new NameValuePair("phone",Conet.phone),
						new NameValuePair("cash", Conet.money + ""),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("server_id", Conet.sid + ""),
						new NameValuePair("server_name", URLEncoder.encode(
								Conet.server_name, "UTF-8")),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("extra", Conet.extra),
						new NameValuePair("to_username",Conet.userName), 
						new NameValuePair ("device","android"),
						new NameValuePair ("imei", Conet.imei2),
						new NameValuePair ("rolename",UtilOthers.string2Unicode(Conet.rolename))
				};
				new Thread(new Runnable() {

					@Override
					public void run() {
						yiPayResult = Post.getData(Conet.YeeUrlStr, debitcard_orderInfo);
						System.out.println("储蓄卡接口： " + yiPayResult);
						if (yiPayResult != null) {
							try {
								JSONObject obj = new JSONObject(yiPayResult);
								if (obj.has("url")) {
									jumpUrl = obj.getString("url");
									if (obj.has("orderid")) {
										orderId = obj.getString("orderid");
									}
									// Only this path marks the stored user state as 1, and it does
									// so on the worker thread before posting message 3.
									userDao=new UserDao(getApplicationContext());
									Util.updataUserState(userDao, Conet.userName, 1);
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);

								} else if (obj.has("msg")) {
									Msg = obj.getString("msg");
									Message msg = new Message();
									msg.what = 5;
									handler.sendMessage(msg);
								}

							} catch (Exception e) {
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							}

						} else {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
				}).start();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Each comparison resolves the id by name again, because there are no R constants to compare
	 * against.
	 */
	public void onClick(View v) {
		if (v.getId() == Util.getResID(BuyRechargeActivity.this,
				"ledi_pay_back", "id")) {
			// The back row, the back key and messages 4 and 6 all end the same way: the screen
			// closes and Operate.loadPayBackLinstener gets true.
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}

		else if (v.getId() == Util.getResID(BuyRechargeActivity.this,
				"lift_zhifubao", "id")) {
			// Each option branch sets lift_id and gives exactly one image ledi_pay_yes and the
			// other three ledi_pay_no, so the check images always match lift_id.
			lift_id = 0;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_yes", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
		}

		else if (v.getId() == Util.getResID(BuyRechargeActivity.this,
				"lift_weixin", "id")) {

			lift_id = 1;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_yes", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));

		}

		else if (v.getId() == Util.getResID(BuyRechargeActivity.this,
				"lift_chuxuka_card", "id")) {

			lift_id = 2;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_yes", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
		}

		else if (v.getId() == Util.getResID(BuyRechargeActivity.this,
				"lift_xinyong_card", "id")) {
			lift_id = 3;
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,
					"ledi_pay_yes", "drawable"));
		}

	}

	// 支付处理
	private Handler handler = new Handler() {
		WebView webview;
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Runs for every message, so the loading dialog never outlives a reply that reached
			// the handler.
			dialogDismiss();
			switch (msg.what) {
			// 成功进入支付宝支付
			case 1:
				final String signinfo;
				try {
					JSONObject obj = new JSONObject(alipayResult);
					// The local result flag is read when present but nothing below uses it.
					boolean result = true;
					if (obj.has("result")) {
						result = obj.getBoolean("result");
					}
					// getString throws when signinfo is missing; the catch then breaks out of the
					// switch, so no payment starts and no toast appears.
					signinfo = obj.getString("signinfo");
					if (obj.has("subject")) {
						// An empty server subject is replaced by game name, server name, the word
						// 充值, amount and currency, all taken from paybean.
						if (obj.getString("subject").equals("")) {
							paybean.setSubject(paybean.getGame_name()
									+ paybean.getServer_name() + "充值"
									+ paybean.getAmount()
									+ paybean.getCurrency());// 游戏名+服务器名称+充值数量+货币名称
						} else {

							paybean.setSubject(obj.getString("subject"));
						}
					}
					if (obj.has("signinfo")) {
						paybean.setSigninfo(obj.getString("signinfo"));
					}

				} catch (Exception e) {
					break;
				}

				// PayTask.pay blocks until the wallet flow ends, so it runs on a new thread and
				// sends its raw result string back as message 15 in msg.obj.
				final Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(BuyRechargeActivity.this);
						System.out.println("当前支付宝版本号是："+alipay.getVersion());
						String result = alipay.pay(signinfo, true);

						Message msg = new Message();
						msg.what = 15;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();

				break;
			case 2:
				showToast("出意外，请重试");
				break;
			case 3:
				// Opens BuyActivity with the card page URL and order id, then closes this screen
				// so going back does not return to the option list.
				user.setState(1);
				Intent credit_intent = new Intent(BuyRechargeActivity.this,
						BuyActivity.class);
				credit_intent.putExtra("url", jumpUrl);
				credit_intent.putExtra("orderid", orderId);
				startActivity(credit_intent);
				finish();
				break;
			case 4:
				finish();
				Operate.loadPayBackLinstener.isPayBack(true);
				break;
			case 5:
				showToast(Msg);
				break;
			case 6:
				finish();
				Operate.loadPayBackLinstener.isPayBack(true);
				break;

			// --支付宝
			case 15:
				// PayResult takes apart the raw string the SDK returned in message 15.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				System.out.println(resultStatus);
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BuyRechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// The game's success callback receives the user id and amount only when one is
					// registered in Operate.
					if (Operate.payCallBack != null) {

						Operate.payCallBack.paySuccess(
								Conet.uid, Conet.money);
					}

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyRechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						BuyRechargeActivity.this.finish();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(BuyRechargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						BuyRechargeActivity.this.finish();
					}
				}
				// 处理完支付结果后同样进入h5界面加载
			case 166:
				BuyRechargeActivity.dialogDismiss();
				webView_url();
				break;
			// Leads to webView_url2, which treats alipayResult as page content and catches wallet
			// links inside it.
			case 167:
				BuyRechargeActivity.dialogDismiss();
				webView_url2();
				break;
			default:
				break;
			}
		}

		private void webView_url3() {
			// Builds a WebView with JavaScript and zoom turned on, sends http and https links back
			// into the same view and any other scheme to an outside app, then loads "http:" plus
			// Conet.WXH5_url and closes the activity.
			WebView	webview2 = new WebView(mContext);

			WebSettings webSettings = webview2.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);  
          	    webSettings.setBuiltInZoomControls(true);  
          	    webSettings.setSupportZoom(true);  	

          	    String	 url="https://open.heepay.com/Payment/Index.aspx?version=1.0&merchantId=YOUR_MERCHANT_ID&merchantBillNo=20180726193036&requestTime=20180726193036&tradeType=weixin_h5&payAmt=1.00&notifyUrl=https://api.payhost.example/game/callback&userIp=203.0.113.10&goodsName=元宝&sign=YOUR_SIGN";

          	    webview2.setWebViewClient(new WebViewClient() {

          		  @Override
          		  public boolean shouldOverrideUrlLoading(WebView view, String url) {

          		   if (url == null) {

          		    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
          		   }

          		   if (url.startsWith("http:") || url.startsWith("https:")) {

          		    view.loadUrl(url);

          		    return false;
          		   }

          		   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          		   startActivity(intent);
          		   return true;
          		  }

          		 });
          			webview2.setWebChromeClient(new WebChromeClient());

         			System.out.println("http----:" + Conet.WXH5_url);
          		 webview2.loadUrl("http:" + Conet.WXH5_url);
         			BuyRechargeActivity.this.finish();

		 	}

		//支付宝h5支付拦截调用
		private void webView_url2() {

				// alipayResult is first passed to loadUrl and then to loadData as HTML. The client
				// below decides what happens to each link the page opens.
				WebView	webview = new WebView(mContext);
				webview.loadUrl(	alipayResult);
				WebSettings webSetting = webview.getSettings();
				webSetting.setAllowFileAccess(true);
				webSetting.setBuiltInZoomControls(true);
				webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webSetting.setDomStorageEnabled(true);
				webSetting.setGeolocationEnabled(true);
				webSetting.setJavaScriptEnabled(true);  //将 javaScriptEnable 设置为true
				webSetting.setAllowFileAccess(true);  
          	    webSetting.setBuiltInZoomControls(true);  
          	    webSetting.setSupportZoom(true);  
				webview.loadData(alipayResult, "text/html", "UTF-8");
				webview.setWebViewClient(new WebViewClient() {
				    @Override
				    public boolean shouldOverrideUrlLoading(final WebView view, String url) {

				    	// A link that does not start with "http" is loaded back into the same
				    	// view; only http and https links reach the SDK interceptor.
				    	if (!url.startsWith("http")
								&& !url.startsWith("https")) {
					view.loadUrl(url);
						return true;				
						}
				        final PayTask task = new PayTask(BuyRechargeActivity.this);
				        // payInterceptorWithUrl returns true when the SDK takes over the URL as a
				        // payment page; it later reports through onPayResult, which may run off
				        // the main thread.
				        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
				            @Override
				            public void onPayResult(final H5PayResultModel result) {
				                // 支付结果返回
				                final String url = result.getReturnUrl();
				                // Only a non-empty return URL is acted on. It is loaded on the UI
				                // thread, and then the activity finishes.
				                if (!TextUtils.isEmpty(url)) {

				                    BuyRechargeActivity.this.runOnUiThread(new Runnable() {
				                        @Override
				                        public void run() {
				                            view.loadUrl(url);

				                            System.out.println("http----:" + url);
				            			BuyRechargeActivity.this.finish();
				                        }
				                    });
				                }
				            }
				        });
				        // 判断是否成功拦截
				        if (!isIntercepted) {
				            view.loadUrl(url);
				            System.out.println( "qqqqqqqqqqqqqqqq"+url);
				            return true;
				        } else {
				             return true;
				         }

				    }
				});

			}

		// Adds a client to the webview field that sends weixin:, alipayqr:, alipays:, qq: and
		// mqqapi: links to an outside app. If no app can open the link, the exception is ignored
		// and the link is still treated as handled. All other links use the default WebViewClient
		// behaviour.
		private void setWebViewProperty() {

			webview.setWebViewClient(new WebViewClient() {

			@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						String url) {

					// 如果是微信，支付宝，qq的支付协议 启动APP支付
					if (url.startsWith("weixin:")// 微信
							|| url.startsWith("alipayqr:")
							|| url.startsWith("alipays:") // 支付宝
							|| url.startsWith("qq:") || url.startsWith("mqqapi:")) { // QQ
						try {
							BuyRechargeActivity.this.startActivity(new Intent(
									"android.intent.action.VIEW", Uri
											.parse(url)));
						} catch (Exception e) {
						}
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

			});
		}

		// Turns on JavaScript, scripts opening windows and DOM storage for the webview field.
		private void setWebViewClient() {
			// 打开js支持
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setDomStorageEnabled(true);
		}

		/*
		 * 加载支付h5界面
		 */
		private void webView_url() {
			// 微信h5支付
			if (lift_id == 1) {

				// Creates a fresh WebView for the option-1 link; it is shown on screen only in the
				// tenpay branch below.
				WebView	webview2 = new WebView(mContext);

				WebSettings webSettings = webview2.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(true);  
              	    webSettings.setBuiltInZoomControls(true);  
              	    webSettings.setSupportZoom(true);

				Map<String,String> extraHeaders = new HashMap<String,String>();
				// The same map goes with every loadUrl below, so each request carries this Referer
				// until the entry is overwritten.
				extraHeaders.put("Referer","http://api.payhost.example");

			webview2.setWebViewClient(new WebViewClient() {							
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							if (!url.startsWith("http")
									&& !url.startsWith("https")) {

								if (url.startsWith("weixin://wap/pay?")||Conet.WXH5_url.startsWith("http://weixin/wap/pay")) {

									try {
										BuyRechargeActivity.this.startActivity(new Intent(
												"android.intent.action.VIEW", Uri
														.parse(url)));
										System.out.println("http://api.payhost.example0000000000000000......." + url);

										return true;
									} catch (Exception e) {
										return true;
									}	
								}

								// This overwrites the Referer entry in the shared map, so later
								// loads through this map also send the new value.
								extraHeaders.put("Referer","https://"+"zhongxin.junka.com");
								System.out.println("http://api.payhost.example..................");
								view.loadUrl(url, extraHeaders);

								return true;
							}

							System.out.println(url);

						// Returning false lets the WebView load http and https links itself.
						return false;

					}

				});

				String weburl=Conet.WXH5_url;

				System.out.println(weburl+"+++++++++++111111");
				webview2.setWebChromeClient(new WebChromeClient());

				// The tenpay page loads with the Referer map and replaces the activity's layout,
				// so it is visible until the delayed finish.
				if (weburl.contains("//wx.tenpay.com/cgi-bin/mmpayweb-bin")) {
					 webview2.loadUrl("https:"+weburl,extraHeaders);

					BuyRechargeActivity.this.setContentView(webview2);
					System.out.println("https:"+weburl);

				 // This Handler is created on the main thread, so the finish runs there. The
				 // one-second delay lets the load or intent start before the activity closes.
				 new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							BuyRechargeActivity.this.finish();
						}
					}, 1000);

				}

					else if (weburl.startsWith("://wap/pay?")) {
						BuyRechargeActivity.this.startActivity(new Intent(
								"android.intent.action.VIEW", Uri
										.parse("weixin"+weburl)));
						 new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									BuyRechargeActivity.this.finish();
								}
							}, 1000);
						System.out.println("http://api.+++++++++++.");
					}

						else if (weburl.contains("//hykjh5.heemoney.com/DirectPay")) {
							BuyRechargeActivity.this.startActivity(new Intent(
									"android.intent.action.VIEW", Uri
											.parse("https:"+weburl)));
							System.out.println("汇付宝");
							 new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										BuyRechargeActivity.this.finish();
									}
								}, 1000);
						}

				else {

					// Any other link loads in webview2 with the Referer map, and the activity
					// closes one second later.
					webview2.loadUrl("https:"+weburl,extraHeaders);
					 new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								BuyRechargeActivity.this.finish();
							}
						}, 1000);

					System.out.println("h5官方");
					System.out.println("................");
				}

			}

			// 支付宝h5支付	
			else if (lift_id == 0) {

					// Option 0 builds its own WebView, loads "http:" plus Conet.WXH5_url and
					// closes the activity right away, without a delay.
					WebView	webview3 = new WebView(mContext);
					WebSettings webSettings = webview3.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setAllowFileAccess(true);
					webSettings.setBuiltInZoomControls(true);
					webSettings.setSupportZoom(true);
					webview3.setWebChromeClient(new WebChromeClient());
					System.out.println("url  :" +Conet.WXH5_url);
					webview3.loadUrl("http:"+Conet.WXH5_url);

				BuyRechargeActivity.this.finish();						
			}

		}
		};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen and reports true to the game. The method returns false
		// for every key, the back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		return false;
	}

	private void showToast(String s) {

		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Static and shared by all instances; each dialogShow replaces it, so dialogDismiss closes
	 * only the latest dialog.
	 */
	private static Dialog payDialog;

	/*
	 * 显示
	 */
	public static void dialogShow() {

		// Built from the static mContext, so onCreate must have run on the current instance first.
		payDialog = new Dialog(BuyRechargeActivity.mContext, Util.getResID(
				BuyRechargeActivity.mContext, "ledi_myDialogTheme", "style"));
		payDialog.setContentView(Util.getResID(BuyRechargeActivity.mContext,
				"ledi_load_dialog", "layout"));
		Window dialogWindow = payDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		payDialog.show();
	}

	/*
	 * 隐藏
	 */
	public static void dialogDismiss() {
		// The null check lets handler call this before any dialog has been shown.
		if (payDialog != null)
			payDialog.dismiss();
	}
}

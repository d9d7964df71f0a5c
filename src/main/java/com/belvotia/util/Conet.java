/*
 * Process-wide static state for the SDK: platform endpoint URLs built from one base address, plus
 * game, channel, device, user and payment values. Nothing here is encapsulated; Util, UtilOthers,
 * HttpRealname and the tests read and assign these fields directly, so a value set on one screen
 * or worker thread is what every later request uses. Endpoint strings are fixed when the class
 * loads, so they must be reassigned one by one to redirect a request.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;

/**
 * 平台地址与会话状态
 */
public class Conet {

	/** 平台地址，系统属性 belvotia.platform 可指向本机 */
	public static String host = System.getProperty("belvotia.platform",
			"https://api.platform.example");

	/**
	 * Concatenated once during class initialisation; assigning host afterwards does not change
	 * this or any other URL, which is why InitTest swaps TerraceUrl itself.
	 */
	public static String TerraceUrl = host + "/sdk/terrace";
	public static String TerraceUrl2 = host + "/sdk/report";
	public static String uirInit = host + "/sdk/init";
	public static String roleInfo = host + "/sdk/role";
	public static String login_userxieyi = host + "/page/agreement";
	public static String login_registerphone_yanzheng = host + "/sms/register";
	public static String login_bindphone = host + "/sms/bind";
	public static String login_bindphone_sure = host + "/user/bindphone";
	public static String getIdentifyCode = host + "/sms/password";
	public static String submitNewPassword = host + "/user/resetpassword";
	public static String changePassword = host + "/user/changepassword";
	public static String getrealnameUrl = host + "/realname/submit";
	public static String getrealnameSure = host + "/realname/query";
	public static String _url = host + "/pay/balance";
	public static String platformCardUrl = host + "/pay/cards";
	public static String YeeUrlBindStr = host + "/pay/bindcards";
	public static String YeeUrlStr = host + "/pay/card";
	public static String AlipayUrlStr = host + "/pay/alipay";
	public static String WXPayUrlTest2 = host + "/pay/wechat";
	public static String status_ = host + "/pay/status";

	/** 角色上报签名密钥 */
	public static String roleInfo_sign = "belvotia_role_key";

	// 游戏与渠道
	public static String gid = "";
	public static String qid = "";
	public static String packageName;
	public static String mainActivity;
	public static String gamedata = "";
	public static GameInfor gameInfor;
	/**
	 * When zero, HttpRealname.shareRealname skips the platform query and always reports 1102;
	 * pay_verify plays the same role for payment.
	 */
	public static int verify;
	public static int pay_verify;
	public static OperateGame operateGame;

	// 设备
	public static String imei = "";
	/**
	 * Written together with imei by UtilOthers.InitImei, so both always hold the same value.
	 */
	public static String imei2 = "";
	public static String ip = "";
	/**
	 * Set together with ip by UtilOthers.getMobIP2.
	 */
	public static String ip_imei = "";

	// 用户
	public static String uid = "";
	/**
	 * Util.saveUserInfor(String) keeps the previous value when a response lacks this key, so a
	 * stale session can survive a partial reply.
	 */
	public static String session_id = "";
	public static String userName = "";
	public static String nickName = "";
	public static String phone = "";
	public static String realName_ = "";
	public static String realName2_ = "";
	public static String rolename = "";
	/**
	 * Current account; replaced by Util.saveUserInfor(User, Context), Util.init and
	 * Util.updataUserLastTime.
	 */
	public static User user;
	/**
	 * Replaced wholesale, not appended to, by Util.GetUsersData.
	 */
	public static ArrayList<User> usersData = new ArrayList<User>();
	public static int userWay = 1;
	public static int isFirstIndex;

	// 支付
	public static int sid;
	public static int money;
	public static int mMoney;
	public static int mReDiscount = 10;
	public static boolean is_discount;
	public static String extra = "";
	public static String server_name = "";
	public static String mStatus;
	public static ArrayList<Rebate> mRebateList;
	public static String platAvailableMoney;
	public static String coupon;
	public static String WallMoney;
	public static String WXH5_url;
	public static int taskIndex;
}

/*
 * An Activity that shows the ledi_g_buy_recharge2 layout and publishes itself through the static
 * mContext when it is created. It implements View.OnClickListener with an empty onClick body.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.bean.PayInfobean;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Util;

public class BuyRechargeActivity2 extends Activity implements View.OnClickListener {

	private TextView pay_shangping_name,Pay_platform_Money;
	private Button pay_sure;
	private TextView info_value;
	/**充值金额*/
	private TextView mRechargeLebi;
	/**订单信息*/
	private TextView infoGoods;
	private TextView info_goods_name;
	private TextView paymore, pay_back;
	private RelativeLayout lift_info;

	private String Msg;
	private PayInfobean paybean;
	private String orderid;
	private RelativeLayout lift_zhifubao;
	private RelativeLayout lift_card;
	private RelativeLayout lift_xinyong_card;
	private RelativeLayout lift_weixin;

	private ImageView lift_zhifubao_img;
	private ImageView lift_card_img;
	private ImageView lift_xinyong_card_img;
	private ImageView lift_info_img;
	private ImageView lift_weixin_img;
	private String alipayResult;
	private String wxpayResult;
	private String YiPayResult;
	private String platformPayResult;
	private UserDao userDao;
	private User user;
	private String isUseMoney = "0";
	/**
	 * Static and set on every onCreate, so it refers to the most recently created instance of this
	 * Activity.
	 */
	public static Context mContext;
	int versionCode; // 版本号
	private String jumpUrl;
	 public String orderId;
	/**
	 * Static, so its value is shared by every instance of this Activity.
	 */
	private static int lift_id;
	/**
	 * Static like lift_id, so one dialog reference is shared across instances.
	 */
	private static Dialog payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_g_buy_recharge2", "layout"));
		// Set after setContentView, so anything that reads mContext gets an instance whose layout
		// is already in place.
		mContext = this;





	}

	@Override
	public void onClick(View view) {
		
	}

}

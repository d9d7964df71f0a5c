/*
 * Lets a player with bound bank cards pick one to pay the amount in Conet.money. The cards come
 * from the "BodyList" parcelable extra; tapping one posts an order built from Conet fields on a
 * background thread, and handler turns the reply into either a BuyActivity launch carrying url and
 * orderid or a toast. The other two buttons switch to BuyRechargeActivity or close and report
 * isPayBack(true) to Operate.loadPayBackLinstener.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.Body;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.view.MyDialog;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 已绑卡的玩家选择银行卡支付
 */
public class BuyRechargeDialogActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ArrayList<Body> list;
	private Dialog payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(this, "ledi_buy_recharge_dialog", "layout"));
		list = getIntent().getParcelableArrayListExtra("BodyList");

		TextView info_value = (TextView) findViewById(Util.getResID(this,
				"info_value", "id"));
		info_value.setText(Conet.money + "");
		// Each row is card name, card type, then the last digits, e.g. name "A", type "B", last
		// "1234" gives "AB 尾号1234".
		String[] cards = new String[list.size()];
		for (int i = 0; i < cards.length; i++) {
			Body body = list.get(i);
			cards[i] = body.getCard_name() + body.getCard_type() + " 尾号"
					+ body.getCard_last();
		}
		ListView card_list = (ListView) findViewById(Util.getResID(this,
				"card_list", "id"));
		card_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cards));
		card_list.setOnItemClickListener(this);
		findViewById(Util.getResID(this, "card_other_pay", "id"))
				.setOnClickListener(this);
		findViewById(Util.getResID(this, "ledi_pay_back", "id"))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Util.getResID(this, "card_other_pay", "id")) {
			// Finishes this screen too, so going back from the other payment screen does not
			// return to the card list.
			startActivity(new Intent(this, BuyRechargeActivity.class));
			finish();
		} else if (v.getId() == Util.getResID(this, "ledi_pay_back", "id")) {
			// Leaving by this button tells the game the payment screen has closed.
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
	}

	/**
	 * 用选中的卡下单，和银行卡支付一样打开支付页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		payDialog = MyDialog.getDialog(this);
		payDialog.show();
		// bindid picks the card by its position in list; cash and server_id are ints turned into
		// strings by concatenation.
		final NameValuePair[] orderInfo = {
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"),
				new NameValuePair("bindid", list.get(position).getBindid()),
				new NameValuePair("way", "YEEPAY"),
				new NameValuePair("cash", Conet.money + ""),
				new NameValuePair("phone", Conet.phone),
				new NameValuePair("game_id", Conet.gid),
				new NameValuePair("server_id", Conet.sid + ""),
				new NameValuePair("server_name", Conet.server_name),
				new NameValuePair("channel_id", Conet.qid),
				new NameValuePair("extra", Conet.extra),
				new NameValuePair("to_username", Conet.userName),
				new NameValuePair("device", "android") };
		// The request runs off the main thread and its result comes back through handler.
		new Thread() {
			@Override
			public void run() {
				// Starts as what 0 with a generic error text, so an exception or an unparseable
				// reply still reaches handler and dismisses the progress dialog.
				Message msg = handler.obtainMessage(0, "出意外，请重试");
				try {
					JSONObject obj = new JSONObject(Post.getData(Conet.YeeUrlStr,
							orderInfo));
					// A reply with url is a created order; otherwise its msg is shown, and a reply
					// with neither makes getString throw, keeping the default text.
					if (obj.has("url")) {
						msg.what = 1;
						msg.obj = obj;
					} else {
						msg.obj = obj.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.sendToTarget();
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first on every path so the progress dialog never outlives the request.
			payDialog.dismiss();
			if (msg.what == 1) {
				JSONObject obj = (JSONObject) msg.obj;
				Intent intent = new Intent(BuyRechargeDialogActivity.this,
						BuyActivity.class);
				intent.putExtra("url", obj.optString("url"));
				intent.putExtra("orderid", obj.optString("orderid"));
				startActivity(intent);
				// Finished so that backing out of BuyActivity does not come back to this list.
				finish();
			} else {
				Toast.makeText(BuyRechargeDialogActivity.this,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}

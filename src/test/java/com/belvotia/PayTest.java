/*
 * Exercises payment from Operate.payMoney onward. payMoney shows a loading dialog and then starts
 * BuyRechargeActivity, where a method is picked and pay_sure pressed. Outcomes reach the game as
 * paySuccess, payFail or payBack events. Robolectric only records started intents, so next and
 * awaitStarted turn each one into a real activity. cardPage goes one step further, into the
 * BuyActivity page for card payments. Conet URLs redirected to NOWHERE are restored in finally,
 * because Conet is static and shared by all tests.
 */
package com.belvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvotia.activity.BuyActivity;
import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.PayResult;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends SdkTestBase {

	/** An address where nothing answers. */
	private static final String NOWHERE = "http://127.0.0.1:1";

	/** Waits for the activity the given one starts, and starts it. */
	private Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		// getNextStartedActivity consumes the intent, so each started activity can be awaited only
		// once.
		Intent started = awaitStarted(from);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// The activity is built from the started intent so its extras reach it.
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	private Intent awaitStarted(Activity from) throws Exception {
		// The one-element array lets the lambda keep the intent it polled.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Orders with a card method and opens the card page the platform returns. */
	private ActivityController<BuyActivity> cardPage(String method) throws Exception {
		// Game "1" asks no real name at payment, so the recharge screen follows directly.
		loggedIn("1");
		Activity recharge = pay(100);
		choose(recharge, method);
		// The controller is returned so the test can finish and destroy the page itself.
		return Robolectric.buildActivity(BuyActivity.class, awaitStarted(recharge)).setup();
	}

	private Activity pay(int fee) throws Exception {
		Operate.payMoney("s1", activity, 1, fee, "extra", this);
		// The loading dialog must already show when payMoney returns, before any response arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return next(activity, BuyRechargeActivity.class);
	}

	private void choose(Activity recharge, String method) {
		view(recharge, method).performClick();
		view(recharge, "pay_sure").performClick();
	}

	@Test
	public void payMoneyOpensTheRechargeScreenWithTheDiscount() throws Exception {
		loggedIn("1");
		Activity recharge = pay(100);
		assertEquals("100", ((TextView) view(recharge, "info_value")).getText().toString());
		assertEquals("元宝", ((TextView) view(recharge, "info_goods_name")).getText().toString());
		// 100 with discount 9 is charged as 90, while 50 gets discount 10 and stays 50.
		assertEquals(9, Conet.mReDiscount);
		assertEquals(90, Conet.mMoney);
		pay(50);
		assertEquals(10, Conet.mReDiscount);
		assertEquals(50, Conet.mMoney);
		// a balance query that gets no answer closes the loading dialog
		String balance = Conet._url;
		Conet._url = NOWHERE;
		try {
			Operate.payMoney("s1", activity, 1, 100, "extra", this);
			Dialog loading = ShadowDialog.getLatestDialog();
			await(() -> !loading.isShowing());
		} finally {
			Conet._url = balance;
		}
		// The earlier pay calls already consumed their intents, so this only checks that the
		// failed balance query started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void payRealNameIsAskedBeforePaying() throws Exception {
		loggedIn("4");
		Operate.payMoney("s1", activity, 1, 100, "extra", this);
		awaitDialog("pay_realname");
		// realname_back does not dismiss the dialog for game "4", so the real name must be given
		// before the recharge screen opens.
		click(dialog(), "realname_back");
		assertTrue(dialog().isShowing());
		type(dialog(), "pay_realname", "李四");
		type(dialog(), "pay_realname2", "11010519491231002X");
		click(dialog(), "pay_realname_yes2");
		next(activity, BuyRechargeActivity.class);
	}

	@Test
	public void payRealNameCanBeSkippedWhereTheGameAllows() throws Exception {
		loggedIn("3");
		Operate.payMoney("s1", activity, 1, 100, "extra", this);
		// For game "3", realname_back goes straight on to the recharge screen.
		click(awaitDialog("pay_realname"), "realname_back");
		next(activity, BuyRechargeActivity.class);
	}

	@Test
	public void methodMarksFollowTheChoice() throws Exception {
		loggedIn("1");
		Activity recharge = pay(100);
		int yes = Util.getResID(activity, "ledi_pay_yes", "drawable");
		for (String[] method : new String[][] { { "lift_weixin", "lift_weixin_img" },
				{ "lift_chuxuka_card", "lift_chuxuka_img" }, { "lift_xinyong_card", "lift_xinyong_card_img" },
				{ "lift_zhifubao", "lift_zhifubao_img" } }) {
			view(recharge, method[0]).performClick();
			for (String mark : new String[] { "lift_weixin_img", "lift_chuxuka_img", "lift_xinyong_card_img",
					"lift_zhifubao_img" }) {
				int drawn = shadowOf(view(recharge, mark).getBackground()).getCreatedFromResId();
				// After each method is clicked, only that method's mark is drawn from ledi_pay_yes
				// and every other mark is not.
				assertEquals(method[0] + " " + mark, mark.equals(method[1]), drawn == yes);
			}
		}
	}

	@Test
	public void alipayGoesThroughPayTask() throws Exception {
		loggedIn("1");
		Activity recharge = pay(100);
		choose(recharge, "lift_zhifubao");
		// By default PayTask answers unpaid, which gives a failure toast and closes the recharge
		// screen.
		awaitToast("支付失败");
		assertTrue(recharge.isFinishing());
		// The PayTask answer is a static switch, so it is set back to false in finally.
		PayTask.answerPaidForTest(true);
		try {
			choose(pay(100), "lift_zhifubao");
			await("paySuccess:" + Conet.uid + ":100");
		} finally {
			PayTask.answerPaidForTest(false);
		}
	}

	@Test
	public void wechatLoadsTheDecipheredPayLink() throws Exception {
		loggedIn("1");
		Activity recharge = pay(100);
		String wechat = Conet.WXPayUrlTest2;
		Conet.WXPayUrlTest2 = NOWHERE;
		try {
			choose(recharge, "lift_weixin");
			// The failed pay-link request shows a retry toast and closes the loading dialog, while
			// the recharge screen stays open.
			awaitToast("出意外，请重试");
		} finally {
			Conet.WXPayUrlTest2 = wechat;
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		view(recharge, "pay_sure").performClick();
		await(recharge::isFinishing);
		assertEquals(Conet.host.substring(Conet.host.indexOf(':') + 1) + "/wxpay?orderid=" + server.lastOrder(),
				Conet.WXH5_url);
	}

	@Test
	public void cardPaymentEndsInPaySuccessOnceThePlatformHasTheMoney() throws Exception {
		ActivityController<BuyActivity> buy = cardPage("lift_chuxuka_card");
		// The card page is a WebView as the first child of the content view. It loads the card URL
		// for the order the server created last.
		assertEquals(Conet.host + "/cardpay?orderid=" + server.lastOrder(),
				shadowOf((WebView) ((ViewGroup) buy.get().findViewById(android.R.id.content)).getChildAt(0))
						.getLastLoadedUrl());
		server.markPaid(server.lastOrder());
		// The result is queried when the page is destroyed, and by then the server counts the
		// order as paid.
		buy.get().finish();
		buy.destroy();
		await("paySuccess:" + Conet.uid + ":100");
	}

	@Test
	public void unpaidOrderIsPolledOnScheduleThenFails() throws Exception {
		ActivityController<BuyActivity> buy = cardPage("lift_xinyong_card");
		int before = server.statusQueries();
		buy.get().finish();
		buy.destroy();
		int seconds = 0;
		int seen = server.statusQueries();
		// Each step advances virtual time by one second and sleeps briefly in real time so the
		// status query threads can run. The 400-second cap stops a run that never fails.
		while (!events.contains("payFail:订单未支付") && seconds < 400) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			seconds++;
			Thread.sleep(20);
			if (server.statusQueries() != seen) {
				// let the query that just ran schedule the next one before time moves on
				seen = server.statusQueries();
				Thread.sleep(100);
			}
		}
		// 1 + 2 + 5 + 5 + 10 + 10 + 300 seconds between the eight queries
		assertTrue("failed after " + seconds + " s", seconds >= 333 && seconds < 345);
		assertEquals(8, server.statusQueries() - before);
		// the last retry of another task ends it too, instead of polling on
		Operate.payfinishagain(server.lastOrder(), "key", 99, 7);
		await(() -> events.stream().filter(e -> e.startsWith("payFail")).count() == 2);
		// Five ten-minute jumps would expose any further query. Exactly one more must have run,
		// the one from payfinishagain.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		}
		assertEquals(9, server.statusQueries() - before);
	}

	@Test
	public void platformMsgIsToastedAndBackTellsTheGame() throws Exception {
		loggedIn("1");
		// A fee of 0 is refused by the platform, and its message is shown as a toast.
		Activity recharge = pay(0);
		choose(recharge, "lift_zhifubao");
		awaitToast("充值金额错误");
		view(recharge, "ledi_pay_back").performClick();
		// The back button closes the recharge screen and tells the game through isPayBack(true).
		assertTrue(recharge.isFinishing());
		assertTrue(events.contains("payBack:true"));
	}

	@Test
	public void boundCardsArePaidFromTheCardList() throws Exception {
		loggedIn("1");
		pay(100);
		Operate.quickPay();
		next(activity, BuyRechargeActivity.class);
		// The card is bound only after the first recharge screen, so the card list below is built
		// from the server's data.
		server.addCard(Conet.uid, "bind1", "1234", "招商银行储蓄卡");
		Operate.quickPayAndMoneylist("100");
		Activity cards = next(activity, BuyRechargeDialogActivity.class);
		ListView list = view(cards, "card_list");
		// populateItems makes the ListView create its row views so the row text can be read.
		shadowOf(list).populateItems();
		// Each row shows the bank name followed by the last four digits.
		assertEquals("招商银行储蓄卡 尾号1234", ((TextView) list.getChildAt(0)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals(BuyActivity.class.getName(), awaitStarted(cards).getComponent().getClassName());
		Operate.payMoney("s1", activity, 1, 100, "extra", this);
		// With a card bound, payMoney now opens the card list instead of the recharge screen.
		next(activity, BuyRechargeDialogActivity.class);
	}

	@Test
	public void paymentRules() {
		Rebate rebate = new Rebate(100, 999, 90);
		// The rebate applies on 100 to 999 inclusive. Outside that range getRebate returns -1.
		assertEquals(-1, rebate.getRebate(99));
		assertEquals(90, rebate.getRebate(100));
		assertEquals(90, rebate.getRebate(999));
		assertEquals(-1, rebate.getRebate(1000));
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
		// resultStatus is read from the key={value} text wherever it appears, and text without it
		// yields "".
		assertEquals("6001", new PayResult("memo={x};resultStatus={6001}").getResultStatus());
		assertEquals("", new PayResult("garbage").getResultStatus());
	}
}

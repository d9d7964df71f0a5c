/*
 * Schedules a repeat order check: start posts this after delay milliseconds, cancel removes it if
 * it has not run yet, and run calls Operate.payfinishagain with the order id, keys, the key's
 * index and the attempt count i.
 */
package com.belvotia.bean;

import android.os.Handler;
import android.os.Looper;

import com.belvotia.util.Operate;

/**
 * 延时后再次查询订单状态
 */
public class MsgTask implements Runnable {

	/**
	 * One shared main-looper handler, so run always executes on the main thread whatever thread
	 * called start.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private long delay;
	private MsgKey key;
	private String keys;
	private String orderid;
	/** 第几次查询 */
	private int i;

	public MsgTask(long delay, MsgKey key, String keys, String orderid, int i) {
		this.delay = delay;
		this.key = key;
		this.keys = keys;
		this.orderid = orderid;
		this.i = i;
	}

	public void start() {
		handler.postDelayed(this, delay);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		Operate.payfinishagain(orderid, keys, key.getIndex(), i);
	}
}

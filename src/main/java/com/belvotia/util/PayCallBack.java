/*
 * Game-side callback receiving a payment's uid and amount, or a failure message.
 */
package com.belvotia.util;

/**
 * 由游戏实现并传入
 */
public interface PayCallBack {
	void paySuccess(String uid, int money);

	void payFail(String msg);
}

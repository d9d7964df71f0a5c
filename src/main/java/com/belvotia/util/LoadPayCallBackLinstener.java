/*
 * Game-side callback reporting whether the pay and load flows came back.
 */
package com.belvotia.util;

/**
 * 由游戏实现并传入
 */
public interface LoadPayCallBackLinstener {
	void isPayBack(boolean isBack);

	void isloadBack(boolean isBack);
}

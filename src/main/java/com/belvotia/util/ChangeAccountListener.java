/*
 * Game-side callback told whether the player switched accounts.
 */
package com.belvotia.util;

/**
 * 由游戏实现并传入
 */
public interface ChangeAccountListener {
	void changeAccount(boolean isChange);
}

/*
 * Game-side callbacks for the init result and for login's session id and uid.
 */
package com.belvotia.util;

/**
 * 由游戏实现并传入
 */
public interface CallbackListener {
	void init(boolean isSuccess);

	void loginReback(String session_id, String uid);
}

/*
 * Keeps at most one scheduled MsgTask per MsgKey in a static map; both methods lock on the class.
 */
package com.belvotia.bean;

import java.util.HashMap;

/**
 * 每个订单只保留一个等待中的查询任务
 */
public class MsgManager {

	private static final HashMap<MsgKey, MsgTask> tasks = new HashMap<MsgKey, MsgTask>();

	public static synchronized void startMsgTask(MsgKey key, MsgTask task) {
		MsgTask old = tasks.put(key, task);
		// A task stored under a key already in use cancels the previous one before the new one is
		// scheduled.
		if (old != null) {
			old.cancel();
		}
		task.start();
	}

	public static synchronized void removeMsgTask(MsgKey key) {
		MsgTask task = tasks.remove(key);
		if (task != null) {
			task.cancel();
		}
	}
}

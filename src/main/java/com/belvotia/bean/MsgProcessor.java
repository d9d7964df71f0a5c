/*
 * Declares dealOverTimeMsg, which takes an index and has an empty body.
 */
package com.belvotia.bean;

public class MsgProcessor {

	public void dealOverTimeMsg(int index) {
	}

}

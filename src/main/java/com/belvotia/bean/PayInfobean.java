/*
 * Reads game name, server, amount and currency live from Conet on each call; only subject and
 * signinfo are stored in the object.
 */
package com.belvotia.bean;

import com.belvotia.util.Conet;

/**
 * 支付宝订单信息
 */
public class PayInfobean {

	private String subject;
	private String signinfo;

	public String getGame_name() {
		// Empty while Conet.gameInfor has not been set.
		return Conet.gameInfor == null ? "" : Conet.gameInfor.getTitle();
	}

	public String getServer_name() {
		return Conet.server_name;
	}

	public int getAmount() {
		return Conet.money;
	}

	public String getCurrency() {
		return Conet.gameInfor == null ? "" : Conet.gameInfor.getCurrency();
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSigninfo(String signinfo) {
		this.signinfo = signinfo;
	}
}

/*
 * Immutable holder of the platform's game settings (display status, title, notice and currency
 * name), set once in the constructor.
 */
package com.belvotia.bean;

/**
 * 平台返回的游戏设置
 */
public class GameInfor {

	/** 1 显示title，否则滚动显示notice */
	private int status;
	private String title;
	private String notice;
	/** 游戏币名称 */
	private String currency;

	public GameInfor(int status, String title, String notice, String currency) {
		this.status = status;
		this.title = title;
		this.notice = notice;
		this.currency = currency;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getNotice() {
		return notice;
	}

	public String getCurrency() {
		return currency;
	}
}

/*
 * Immutable entry for a recommended game: icon, name and url, where icon has no getter.
 */
package com.belvotia.bean;

/**
 * 退出时推荐的游戏
 */
public class QuitGame {

	private String icon;
	private String name;
	private String url;

	public QuitGame(String icon, String name, String url) {
		this.icon = icon;
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Account record in the shape UserDao stores: each field maps to a column of the user table, and
 * after construction only password, state and time can change.
 */
package com.belvotia.bean;

/**
 * 本机保存的账号
 */
public class User {

	private String uid;
	private String username;
	private String password;
	private String nickname;
	/** 1 账号或手机注册，0 一键注册 */
	private int type;
	private int isQuick;
	private int state;
	/** 最后登录时间(毫秒) */
	private String time;
	private int isBind;
	/**
	 * Defaults to empty; only the ten-argument constructor sets it.
	 */
	private String phone = "";

	public User() {
	}

	/**
	 * This form leaves phone empty.
	 */
	public User(String uid, String username, String password, String nickname,
			int type, int isQuick, int state, String time, int isBind) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.type = type;
		this.isQuick = isQuick;
		this.state = state;
		this.time = time;
		this.isBind = isBind;
	}

	/**
	 * Delegates to the nine-argument constructor, then sets phone.
	 */
	public User(String uid, String username, String password, String nickname,
			int type, int isQuick, int state, String time, int isBind,
			String phone) {
		this(uid, username, password, nickname, type, isQuick, state, time,
				isBind);
		this.phone = phone;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getType() {
		return type;
	}

	public int getIsQuick() {
		return isQuick;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Setting a later time and calling UserDao.update moves the account to the front of findAll,
	 * which sorts this column as text, descending.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public int getIsBind() {
		return isBind;
	}

	public String getPhone() {
		return phone;
	}
}

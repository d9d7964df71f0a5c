/*
 * Plain holder for an order's string fields, uid, long time and moneylist.
 */
package com.belvotia.bean;

public class Orderlist {
	private String order;
	private String keys;
	private String uid;
	private long time;
	private int moneylist;
}

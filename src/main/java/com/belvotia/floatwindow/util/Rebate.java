/*
 * One discount tier: getRebate gives the percentage when money lies in min..max inclusive, else
 * -1, e.g. tier 100..499 at 95 gives 95 for 100 and 499 and -1 for 500.
 */
package com.belvotia.floatwindow.util;

/**
 * 充值金额在[min, max]内时享受rebate(百分比)的折扣
 */
public class Rebate {

	private int min;
	private int max;
	private int rebate;

	public Rebate(int min, int max, int rebate) {
		this.min = min;
		this.max = max;
		this.rebate = rebate;
	}

	/**
	 * 返回折扣百分比，不在范围内返回-1
	 */
	public int getRebate(int money) {
		if (money >= min && money <= max) {
			return rebate;
		}
		return -1;
	}
}

/*
 * Carries a group purchase: group code, amount as a string, password, and coupon and bank ids as
 * ints.
 */
package com.brisato.qdao.bean;

public class GroupPurchaseBean {

	public String groupCode;
	public String balance;
	public String buyPwd;
	public int couponId;
	public int bankId;

	/**
	 * couponId and bankId are both ints and sit next to each other, so swapping them still
	 * compiles.
	 */
	public GroupPurchaseBean(String groupCode, String balance, String buyPwd,
			int couponId, int bankId) {
		super();
		this.groupCode = groupCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.couponId = couponId;
		this.bankId = bankId;
	}

}

/*
 * Holds five purchase request values set by the constructor; the amount is a String and no value
 * is checked.
 */
package com.brisato.qdao.bean;

/**
 * 购买任意基金接口bean
 */
public class PurchaseBean {
	public String fundCode;
	public String balance;
	public String buyPwd;
	public int couponId;
	public int bankId;

	public PurchaseBean(String fundCode, String balance, String buyPwd, int couponId, int bankId) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.couponId = couponId;
		this.bankId = bankId;
	}

}

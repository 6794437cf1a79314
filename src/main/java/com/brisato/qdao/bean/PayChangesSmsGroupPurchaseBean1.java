/*
 * Repeats the six values of PayChangesSmsGroupPurchaseBean and adds three SMS strings, all stored
 * by one constructor without checks.
 */
package com.brisato.qdao.bean;

public class PayChangesSmsGroupPurchaseBean1 {
	public String groupCode;
	public String balance;
	public String buyPwd;
	public int couponId;
	public int bankId;
	public String bankPhone;
	public String registerSmsCodeNo;
	public String registerOrderNo;
	public String smsCode;

	/**
	 * couponId and bankId are adjacent ints and the last three parameters are Strings, so swapped
	 * arguments of the same type compile unnoticed.
	 */
	public PayChangesSmsGroupPurchaseBean1(String groupCode, String balance, String buyPwd, int couponId, int bankId,
			String bankPhone, String registerSmsCodeNo, String registerOrderNo, String smsCode) {
		super();
		this.groupCode = groupCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.couponId = couponId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}

}

/*
 * Repeats the six values of PayChangeSmsCodesBean and adds three SMS strings, all stored unchecked
 * by one constructor.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsCodesBean1 {

	public String fundCode;
	public String balance;
	public String buyPwd;
	public int coupnId;
	public int bankId;
	public String bankPhone;
	public String registerSmsCodeNo;
	public String registerOrderNo;
	public String smsCode;

	/**
	 * The three SMS strings come after bankPhone in the constructor; since every neighbour is a
	 * String, mixing up their order compiles silently.
	 */
	public PayChangeSmsCodesBean1(String fundCode, String balance, String buyPwd, int coupnId, int bankId,
			String bankPhone, String registerSmsCodeNo, String registerOrderNo, String smsCode) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.coupnId = coupnId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}

}

/*
 * Repeats the six values of PayChangeSmsSaveMBean and adds three SMS strings, all stored by one
 * constructor without checks.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsSaveMBean1 {
	public String fundId;
	public String balance;
	public String buyPwd;
	public int coupnId;
	public int bankId;
	public String bankPhone;
	public String registerSmsCodeNo;
	public String registerOrderNo;
	public String smsCode;

	/**
	 * coupnId and bankId are adjacent ints and the trailing three parameters are Strings, so
	 * swapped arguments of the same type still compile.
	 */
	public PayChangeSmsSaveMBean1(String fundId, String balance, String buyPwd, int coupnId, int bankId,
			String bankPhone, String registerSmsCodeNo, String registerOrderNo, String smsCode) {
		super();
		this.fundId = fundId;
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

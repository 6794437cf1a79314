/*
 * Repeats the eight values of PayChangeSmsNewInvestmentBean and adds three SMS strings, all stored
 * by one constructor without checks.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsNewInvestmentBean1 {

	public String fundCode;
	public String balance;
	public String buyPwd;
	public int fixDay;
	public int extendsDay;
	public String memo;
	public int bankId;
	public String bankPhone;
	public String registerSmsCodeNo;
	public String registerOrderNo;
	public String smsCode;

	/**
	 * There are eleven positional parameters: fixDay and extendsDay are adjacent ints and the last
	 * three are Strings, so swapped arguments of the same type compile unnoticed.
	 */
	public PayChangeSmsNewInvestmentBean1(String fundCode, String balance, String buyPwd, int fixDay, int extendsDay,
			String memo, int bankId, String bankPhone, String registerSmsCodeNo, String registerOrderNo,
			String smsCode) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.fixDay = fixDay;
		this.extendsDay = extendsDay;
		this.memo = memo;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}

}

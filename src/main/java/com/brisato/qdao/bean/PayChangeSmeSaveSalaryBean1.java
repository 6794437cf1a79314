/*
 * Carries the five values of PayChangeSmeSaveSalaryBean plus three SMS strings, all stored by one
 * constructor without checks.
 */
package com.brisato.qdao.bean;

public class PayChangeSmeSaveSalaryBean1 {

	public String balance;
	public String buyPwd;
	public int fixDay;
	public int bankId;
	public String bankPhone;
	public String registerSmsCodeNo;
	public String registerOrderNo;
	public String smsCode;

	/**
	 * Five String parameters come in a row here, so swapping two of them compiles but stores each
	 * value in the wrong field.
	 */
	public PayChangeSmeSaveSalaryBean1(String balance, String buyPwd, int fixDay, int bankId, String bankPhone,
			String registerSmsCodeNo, String registerOrderNo, String smsCode) {
		super();
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.fixDay = fixDay;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}

}

/*
 * Holds eight request values set once by the constructor, with no validation; the amount is a
 * String and the two day counts are plain ints.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsNewInvestmentBean {

	public String fundCode;
	public String balance;
	public String buyPwd;
	public int fixDay;
	public int extendsDay;
	public String memo;
	public int bankId;
	public String bankPhone;

	/**
	 * fixDay and extendsDay are adjacent int parameters, so swapping them compiles without error.
	 */
	public PayChangeSmsNewInvestmentBean(String fundCode, String balance, String buyPwd, int fixDay, int extendsDay,
			String memo, int bankId, String bankPhone) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.fixDay = fixDay;
		this.extendsDay = extendsDay;
		this.memo = memo;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}

}

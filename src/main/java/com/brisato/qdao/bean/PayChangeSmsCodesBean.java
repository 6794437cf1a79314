/*
 * Holds six request values set once by the constructor; the amount stays a String, so no numeric
 * parsing or rounding happens here.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsCodesBean {

	public String fundCode;
	public String balance;
	public String buyPwd;
	public int coupnId;
	public int bankId;
	public String bankPhone;

	public PayChangeSmsCodesBean(String fundCode, String balance, String buyPwd, int coupnId, int bankId,
			String bankPhone) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.coupnId = coupnId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}

}

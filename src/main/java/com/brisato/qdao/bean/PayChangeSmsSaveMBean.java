/*
 * Holds six request values set by the constructor; unlike the fund-code variants, it identifies
 * the fund by a String fundId.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsSaveMBean {
	public String fundId;
	public String balance;
	public String buyPwd;
	public int coupnId;
	public int bankId;
	public String bankPhone;

	public PayChangeSmsSaveMBean(String fundId, String balance, String buyPwd, int coupnId, int bankId,
			String bankPhone) {
		super();
		this.fundId = fundId;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.coupnId = coupnId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}

}

/*
 * Carries five request values, all set through the single constructor; the fields stay public and
 * mutable, and nothing checks or converts them.
 */
package com.brisato.qdao.bean;

public class PayChangeSmeSaveSalaryBean {

	public String balance;
	public String buyPwd;
	public int fixDay;
	public int bankId;
	public String bankPhone;

	public PayChangeSmeSaveSalaryBean(String balance, String buyPwd, int fixDay, int bankId, String bankPhone) {
		super();
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.fixDay = fixDay;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}

}

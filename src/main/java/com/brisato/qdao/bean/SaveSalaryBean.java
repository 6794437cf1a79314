/*
 * Holds five request values set by the constructor; fixUuid takes the place that bankPhone has in
 * PayChangeSmeSaveSalaryBean.
 */
package com.brisato.qdao.bean;

public class SaveSalaryBean {
	public String balance;
	public String buyPwd;
	public int fixDay;
	public int bankId;
	public String fixUuid;

	public SaveSalaryBean(String balance, String buyPwd, int fixDay, int bankId, String fixUuid) {
		super();
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.fixDay = fixDay;
		this.bankId = bankId;
		this.fixUuid = fixUuid;
	}

}

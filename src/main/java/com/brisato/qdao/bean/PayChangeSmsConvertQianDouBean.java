/*
 * Holds three request values set by the constructor; the int qiandou is stored as given, with no
 * range check.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsConvertQianDouBean {

	public int qiandou;
	public String buyPwd;
	public String bankPhone;

	public PayChangeSmsConvertQianDouBean(int qiandou, String buyPwd, String bankPhone) {
		super();
		this.qiandou = qiandou;
		this.buyPwd = buyPwd;
		this.bankPhone = bankPhone;
	}

}

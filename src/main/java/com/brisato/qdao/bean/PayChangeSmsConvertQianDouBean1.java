/*
 * Holds the same three values as PayChangeSmsConvertQianDouBean plus three SMS strings, all stored
 * unchecked by one constructor.
 */
package com.brisato.qdao.bean;

public class PayChangeSmsConvertQianDouBean1 {

	public int qiandou;
	public String buyPwd;
	public String bankPhone;
	public String registerSmsCodeNo;
	public String registerOrderNo;
	public String smsCode;

	/**
	 * Five String parameters follow the int, so only their position guards their order, not their
	 * type.
	 */
	public PayChangeSmsConvertQianDouBean1(int qiandou, String buyPwd, String bankPhone, String registerSmsCodeNo,
			String registerOrderNo, String smsCode) {
		super();
		this.qiandou = qiandou;
		this.buyPwd = buyPwd;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}

}

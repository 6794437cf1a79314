/*
 * Carries the real name, ID number, card number, numeric bank code and reserved phone for a
 * request for a card-binding SMS code.
 */
package com.brisato.qdao.bean;

public class BindbankSmsCodesBean {
	/** 用户真实姓名 */
	public String realName;
	/** 身份证号码 */
	public String idCardNum;
	/** 银行卡号 */
	public String bankCardNum;
	/** 银行代号 见字典 */
	public int bankId;
	/** 预留手机号 */
	public String bankPhone;
	
	/**
	 * ID number comes before real name here; both are Strings, so swapping them still compiles.
	 */
	public BindbankSmsCodesBean(String idCardNum, String realName, String bankCardNum, int bankId, String bankPhone) {
		this.idCardNum = idCardNum;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}
}

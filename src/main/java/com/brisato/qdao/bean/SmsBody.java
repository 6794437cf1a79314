/*
 * Holds a phone number and an ID card number, both stored as given by the constructor.
 */
package com.brisato.qdao.bean;

/**
 * 反馈短信接口bean
 */
public class SmsBody {
	public String mobileNum; // 手机号码
	public String idCardNum;

	public SmsBody(String mobileNum, String idCardNum) {
		super();
		this.mobileNum = mobileNum;
		this.idCardNum = idCardNum;
	}

}

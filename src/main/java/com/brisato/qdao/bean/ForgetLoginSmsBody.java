/*
 * Carries the mobile number, SMS token and SMS code for verifying a forgotten-login request.
 */
package com.brisato.qdao.bean;

public class ForgetLoginSmsBody {
	public String mobileNum;
	public String smsCodeNo;
	public String smsCode;
	
	public ForgetLoginSmsBody(String mobileNum,String smsCodeNo,String smsCode) {
		this.mobileNum = mobileNum;
		this.smsCodeNo = smsCodeNo;
		this.smsCode = smsCode;
	}
}

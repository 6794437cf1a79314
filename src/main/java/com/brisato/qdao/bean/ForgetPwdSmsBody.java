/*
 * Carries the mobile number, an int SMS code type and the code itself for a forgotten-password
 * check.
 */
package com.brisato.qdao.bean;

public class ForgetPwdSmsBody {
	/** 手机号码 */
	public String mobileNum;
	/** 短信验证码类型 */
	public int smsCodeType;
	/** 短信验证码 */
	public String smsCode;
	
	public ForgetPwdSmsBody(String mobileNum, int smsCodeType, String smsCode) {
		super();
		this.mobileNum = mobileNum;
		this.smsCodeType = smsCodeType;
		this.smsCode = smsCode;
	}
}

/*
 * Carries mobile number, SMS code number, SMS code and login password, all strings stored
 * unchanged by the constructor.
 */
package com.brisato.qdao.bean;

public class NewRegister2_Bean {
	public String mobileNum;
	public String smsCodeNo;
	public String smsCode;
	public String loginPwd;

	public NewRegister2_Bean(String mobileNum, String smsCodeNo,
			String smsCode, String loginPwd) {
		super();
		this.mobileNum = mobileNum;
		this.smsCodeNo = smsCodeNo;
		this.smsCode = smsCode;
		this.loginPwd = loginPwd;
	}

}

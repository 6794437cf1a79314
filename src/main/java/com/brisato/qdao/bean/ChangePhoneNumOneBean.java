/*
 * Holds the ID number, login password and mobile number for the first step of changing a phone
 * number.
 */
package com.brisato.qdao.bean;

public class ChangePhoneNumOneBean {
	public String idCardNum;
	public String loginPwd;
	public String mobileNum;
	
	public ChangePhoneNumOneBean(String idCardNum,String loginPwd,String mobileNum) {
		super();
		this.idCardNum = idCardNum;
		this.loginPwd = loginPwd;
		this.mobileNum = mobileNum;
	}
}

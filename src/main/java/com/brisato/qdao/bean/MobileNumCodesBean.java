/*
 * Same login payload as IdCardCodesBean but keyed by mobile number; the constructor stores the
 * five values unchanged, with no checks on empty or null input.
 */
package com.brisato.qdao.bean;

/**
 * 登陆bean
 */
public class MobileNumCodesBean {
	public String mobileNum;
	public String loginPwd;
	public int clientType;// 客户端类型（1：IOS，2：ANDROID）
	public String channel;
	public String deviceToken;

	public MobileNumCodesBean(String mobileNum, String loginPwd,
			int clientType, String channel, String deviceToken) {
		super();
		this.mobileNum = mobileNum;
		this.loginPwd = loginPwd;
		this.clientType = clientType;
		this.channel = channel;
		this.deviceToken = deviceToken;
	}

}

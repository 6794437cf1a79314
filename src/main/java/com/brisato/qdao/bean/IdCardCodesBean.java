/*
 * Carries an ID-card login made of card number, password, client type, channel and device token,
 * each stored unchanged by the constructor.
 */
package com.brisato.qdao.bean;

/**
 * 登陆bean
 */
public class IdCardCodesBean {
	public String idCardNum;
	public String loginPwd;
	public int clientType;// 客户端类型（1：IOS，2：ANDROID）
	public String channel;
	public String deviceToken;

	public IdCardCodesBean(String idCardNum, String loginPwd, int clientType,
			String channel, String deviceToken) {
		super();
		this.idCardNum = idCardNum;
		this.loginPwd = loginPwd;
		this.clientType = clientType;
		this.channel = channel;
		this.deviceToken = deviceToken;
	}

}

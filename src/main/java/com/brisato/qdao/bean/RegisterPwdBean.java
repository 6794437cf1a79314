/*
 * Holds ten registration values set by one constructor, with no checks or conversion.
 */
package com.brisato.qdao.bean;

/**
 * 注册账号接口bean
 */
public class RegisterPwdBean {
	public String idCardNum; // 身份证号
	public String realName; // 姓名
	public String bankCardNum; // 银行卡号
	/**
	 * bankId is a String here, while most other request beans in this package use an int.
	 */
	public String bankId;
	public String bankPhone; // 手机号
	public String registerSignNo;
	public String loginPwd; // 登录密码cipher
	public String buyPwd; // 交易密码cipher
	public int clientType;
	public String channel;

	/**
	 * Eight String parameters come before the int clientType, so swapped text arguments compile
	 * and end up in the wrong fields.
	 */
	public RegisterPwdBean(String idCardNum, String realName, String bankCardNum, String bankId, String bankPhone,
			String registerSignNo, String loginPwd, String buyPwd, int clientType, String channel) {
		super();
		this.idCardNum = idCardNum;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSignNo = registerSignNo;
		this.loginPwd = loginPwd;
		this.buyPwd = buyPwd;
		this.clientType = clientType;
		this.channel = channel;
	}

}

/*
 * Carries the identity, login and bank card details checked in one request. The client type and
 * bank id are ints; the rest are strings.
 */
package com.brisato.qdao.bean;

public class CheckInfoBean {
	/** 身份证号码 未加密 */
	public String idCardNum;
	/** 登录密码 */
	public String loginPwd;
	/** 手机号码 */
	public String mobileNum;
	/**登录客户端类型*/
	public int clientType;
	/** 真实姓名 */
	public String realName;
	/** 银行卡号 */
	public String bankCardNum;
	/** 银行ID */
	public int bankId;

	/**
	 * The first three arguments and the two after clientType are all Strings, so their order must
	 * match exactly or values swap silently.
	 */
	public CheckInfoBean(String idCardNum, String loginPwd, String mobileNum, int clientType,String realName,String bankCardNum,int bankId) {
		this.idCardNum = idCardNum;
		this.loginPwd = loginPwd;
		this.mobileNum = mobileNum;
		this.clientType = clientType;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
	}

}

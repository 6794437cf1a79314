/*
 * Bundles identity and bank values with both the old and new login password; the constructor takes
 * eight arguments and stores each unchanged.
 */
package com.brisato.qdao.bean;

public class ModifyPasswordBean {
	public String idCardNum;
	public String loginPwd;
	public String mobileNum;
	public int clientType;// 客户端类型（1：IOS，2：ANDROID）
	public String realName;
	public String bankCardNum;
	/**
	 * Primitive int, so it defaults to zero and cannot be null, unlike the string fields.
	 */
	public int bankId;
	public String loginPwdNew;

	public ModifyPasswordBean(String idCardNum, String loginPwd,
			String mobileNum, int clientType, String realName,
			String bankCardNum, int bankId, String loginPwdNew) {
		super();
		this.idCardNum = idCardNum;
		this.loginPwd = loginPwd;
		this.mobileNum = mobileNum;
		this.clientType = clientType;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.loginPwdNew = loginPwdNew;
	}

}

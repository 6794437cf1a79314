/*
 * Same identity and bank values as ModifyPasswordBean, but ending with a registration sign number
 * and a trade password instead of a new login password.
 */
package com.brisato.qdao.bean;

public class ModifyTradPasswordBean {
	public String idCardNum;
	public String loginPwd;
	public String mobileNum;
	public int clientType;// 客户端类型（1：IOS，2：ANDROID）
	public String realName;
	public String bankCardNum;
	public int bankId;
	public String registerSignNo;
	public String buyPwd;

	/**
	 * Nine positional arguments with bankId an int between strings; swapping registerSignNo and
	 * buyPwd, both strings, compiles silently, so argument order must be checked by hand.
	 */
	public ModifyTradPasswordBean(String idCardNum, String loginPwd,
			String mobileNum, int clientType, String realName,
			String bankCardNum, int bankId, String registerSignNo,
			String buyPwd) {
		super();
		this.idCardNum = idCardNum;
		this.loginPwd = loginPwd;
		this.mobileNum = mobileNum;
		this.clientType = clientType;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.registerSignNo = registerSignNo;
		this.buyPwd = buyPwd;
	}

}

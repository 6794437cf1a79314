/*
 * Carries the same identity, login and card fields as CheckInfoBean, plus three SMS fields for the
 * second verification step: token, order number and code.
 */
package com.brisato.qdao.bean;

/**
 * The SMS token, order number and code are private and have no accessors here. They can be set
 * only through the constructor, while the other seven fields are public.
 */
public class CheckInfoSmsSecondBean {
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
	/** 通道短信检验令牌*/
	private String registerSmsCodeNo;
	/** 通道订单号*/
	private String registerOrderNo;
	/** 短信验证码*/
	private String smsCode;
	
	/**
	 * Arguments follow CheckInfoBean's order, then token, order number and SMS code.
	 */
	public CheckInfoSmsSecondBean(String idCardNum, String loginPwd,
			String mobileNum,int clientType, String realName, String bankCardNum, int bankId,
			String registerSmsCodeNo, String registerOrderNo, String smsCode) {
		super();
		this.idCardNum = idCardNum;
		this.loginPwd = loginPwd;
		this.mobileNum = mobileNum;
		this.clientType = clientType;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}
	
}

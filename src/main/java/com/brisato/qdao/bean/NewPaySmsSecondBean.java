/*
 * Adds the SMS code number, order number and SMS code to the first-step payment values; like
 * NewPaySmsFirst, the fields are private and have no accessors.
 */
package com.brisato.qdao.bean;

public class NewPaySmsSecondBean {

	private String fundCode;//产品代码
	private String balance;//定投总金额
	private String buyPwd;//交易密码
	private int couponId;//优惠券id
	private int bankId;//银行卡id
	private String bankPhone;//银行预留号码
	private String registerSmsCodeNo;//用于第二次短信请求本次短信取值
	private String registerOrderNo;
	private String smsCode;//短信验证码
	
	/**
	 * All nine values are set together; couponId and bankId are ints and the rest are strings, so
	 * swapped string arguments compile without error.
	 */
	public NewPaySmsSecondBean(String fundCode, String balance, String buyPwd,
			int couponId, int bankId, String bankPhone,
			String registerSmsCodeNo, String registerOrderNo, String smsCode) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.couponId = couponId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}
	
	

}

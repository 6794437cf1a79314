/*
 * Request values for a first payment SMS step; the fields are private with no getters, so only the
 * constructor writes them and outside code can read them only through reflection.
 */
package com.brisato.qdao.bean;

public class NewPaySmsFirst {
	private String fundCode;//产品代码
	private String balance;//定投总金额
	private String buyPwd;//交易密码
	private int couponId;//优惠券id
	private int bankId;//银行卡id
	private String bankPhone;//银行预留号码
	
	public NewPaySmsFirst(String fundCode, String balance, String buyPwd,
			int couponId, int bankId, String bankPhone) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.couponId = couponId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}
	
}

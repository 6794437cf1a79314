/*
 * Holds six request values for a combination purchase, stored unchanged by the constructor; the
 * amount is a String, so any formatting is left to the caller.
 */
package com.brisato.qdao.bean;

public class PayChangesSmsGroupPurchaseBean {
	public String groupCode;// 组合代码
	public String balance;//金额
	public String buyPwd;//买入密码
	public int couponId;//优惠券id
	public int bankId;//银行id
	public String bankPhone;//手机号

	public PayChangesSmsGroupPurchaseBean(String groupCode, String balance, String buyPwd, int couponId, int bankId,
			String bankPhone) {
		super();
		this.groupCode = groupCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.couponId = couponId;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}

}

/*
 * Holds five request values set by the constructor; its parameter order puts buyPwd before
 * balance, unlike the purchase beans.
 */
package com.brisato.qdao.bean;

/**
 * 存钱进钱包接口bean
 */
public class QianbaoCunqianBean {
	public String fundId;
	public String buyPwd;
	public String balance;
	public int couponId;
	public int bankId;

	public QianbaoCunqianBean(String fundId, String buyPwd, String balance, int couponId, int bankId) {
		super();
		this.fundId = fundId;
		this.buyPwd = buyPwd;
		this.balance = balance;
		this.couponId = couponId;
		this.bankId = bankId;
	}

}

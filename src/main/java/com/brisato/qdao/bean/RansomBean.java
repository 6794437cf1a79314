/*
 * Holds five redemption request values set by the constructor; shares is a String and
 * fundExceedFlag is an int, both passed through unchecked.
 */
package com.brisato.qdao.bean;

/**
 * 赎回基金接口bean
 */
public class RansomBean {
	public String fundCode;
	public String shares;
	public String buyPwd;
	public int fundExceedFlag;
	public int bankId;

	public RansomBean(String fundCode, String shares, String buyPwd, int fundExceedFlag, int bankId) {
		super();
		this.fundCode = fundCode;
		this.shares = shares;
		this.buyPwd = buyPwd;
		this.fundExceedFlag = fundExceedFlag;
		this.bankId = bankId;
	}

}

/*
 * Holds four request values set by the constructor; here fundId is an int, while other beans keep
 * it as a String.
 */
package com.brisato.qdao.bean;

public class QianbaoTxBean {
	public int fundId;
	public String shares;
	public String buyPwd;
	public int bankId;

	public QianbaoTxBean(int fundId, String shares, String buyPwd, int bankId) {
		super();
		this.fundId = fundId;
		this.shares = shares;
		this.buyPwd = buyPwd;
		this.bankId = bankId;
	}

}

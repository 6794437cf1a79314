/*
 * Pairs a trade number with the purchase password for a cancel request.
 */
package com.brisato.qdao.bean;

public class CancelBean {
	public String tradeAllotNo;
	public String buyPwd;

	public CancelBean(String tradeAllotNo, String buyPwd) {
		super();
		this.tradeAllotNo = tradeAllotNo;
		this.buyPwd = buyPwd;
	}
}

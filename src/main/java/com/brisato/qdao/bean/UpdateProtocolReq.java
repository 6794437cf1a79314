/*
 * Write-only request holder with setters and no getters; until set, bankId is 0 and bankName is
 * null.
 */
package com.brisato.qdao.bean;

/**
 * Body of accounts/updateProtocol: the bank whose payment protocol must be signed again.
 */
public class UpdateProtocolReq {

	private int bankId;
	private String bankName;

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}

/*
 * Read-only answer holder with getters and no setters. bankId is a primitive int, so it reads 0
 * when never set, while the five text fields read null.
 */
package com.brisato.qdao.bean;

/**
 * Answer of accounts/updateProtocol: the card and holder data that the protocol update screen
 * (AddBankCardActivity.updateProStart) is opened with.
 */
public class UpdateProtocolResp {

	private String bankName;
	private String bankCardNum;
	private String bankPhone;
	private int bankId;
	private String idCardNum;
	private String realName;

	public String getBankName() {
		return bankName;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	public String getBankPhone() {
		return bankPhone;
	}

	public int getBankId() {
		return bankId;
	}

	public String getIdCardNum() {
		return idCardNum;
	}

	public String getRealName() {
		return realName;
	}
}

/*
 * Carries the bank card number, bank code and reserved phone for a request for a card-binding SMS.
 * The three fields are set once in the constructor and have no accessors in this class.
 */
package com.brisato.qdao.bean;

public class AddBankCardSmsBean {
	/** 银行卡号 非加密 */
	private String bankCardNum;
	/** 银行代号 见字典 */
	private String bankId;
	/** 银行预留手机号 */
	private String bankPhone;
	
	public AddBankCardSmsBean(String bankCardNum, String bankId,
			String bankPhone) {
		super();
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
	}
	
	
}

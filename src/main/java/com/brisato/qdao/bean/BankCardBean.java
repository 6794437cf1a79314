/*
 * Holds one bound bank card's name, number, bank code, limits, holding amount, icon and default
 * flag.
 */
package com.brisato.qdao.bean;

public class BankCardBean {
	public String bankName;
	public String holdingAmount;
	public String bankCardNum;
	public String bankId;
	public String maxValue;
	public String bankMemo;
	public String bankMaxValue;
	/**
	 * BankName and BankCard are separate fields from bankName and bankCardNum; they differ only in
	 * case or name, so each must be set on its own.
	 */
	public String BankName;
	public String BankCard;
	public boolean isDefault;
	public String iconUrl;
}

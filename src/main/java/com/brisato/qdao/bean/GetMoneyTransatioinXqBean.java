/*
 * Holds the full detail of one fund trade: the fund, amounts and shares, the bank, the fee, net
 * value, confirmation status and dates. It is serializable and built through one constructor.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

public class GetMoneyTransatioinXqBean implements Serializable {
	/** 基金交易流水号 */
	public String tradeAllotNo;
	public String balance;
	public String confirmShares;
	public String shares;
	public String applyDatetime;
	public String bankCard;
	public String fareSx;
	/**银行名称*/
	public String bankName;
	public String undoTradeEnableSec;
	public String netValue;
	/**基金名称*/
	public String fundName;
	public String confirmBalace;
	public String memo;
	/**基金代码*/
	public String fundCode;
	/**
	 * A boxed Integer, so it can hold null. toString then prints "null" rather than a number.
	 */
	public Integer taConfirmFlag;
	public String confirmDate;
	/** 确认金额 */
	public String moneyOK;
	
	/**
	 * The argument order differs from the field order: fundName and fundCode come first. Sixteen
	 * of the seventeen parameters are Strings and only taConfirmFlag is an Integer, so any
	 * misplaced String argument compiles and silently fills the wrong field. Check each call
	 * against this list when adding or reordering fields.
	 */
	public GetMoneyTransatioinXqBean(String fundName, String fundCode,
			String tradeAllotNo, String balance, String confirmShares,
			String shares, String applyDatetime, String bankCard,
			String fareSx, String bankName, String undoTradeEnableSec,
			String netValue, String confirmBalace, String memo,
			Integer taConfirmFlag, String confirmDate, String moneyOK) {
		super();
		this.fundName = fundName;
		this.fundCode = fundCode;
		this.tradeAllotNo = tradeAllotNo;
		this.balance = balance;
		this.confirmShares = confirmShares;
		this.shares = shares;
		this.applyDatetime = applyDatetime;
		this.bankCard = bankCard;
		this.fareSx = fareSx;
		this.bankName = bankName;
		this.undoTradeEnableSec = undoTradeEnableSec;
		this.netValue = netValue;
		this.confirmBalace = confirmBalace;
		this.memo = memo;
		this.taConfirmFlag = taConfirmFlag;
		this.confirmDate = confirmDate;
		this.moneyOK = moneyOK;
	}

	/**
	 * Prints all seventeen fields in the constructor's argument order, which helps confirm that a
	 * call mapped its arguments correctly.
	 */
	@Override
	public String toString() {
		return "GetMoneyTransatioinXqBean [fundName=" + fundName
				+ ", fundCode=" + fundCode + ", tradeAllotNo=" + tradeAllotNo
				+ ", balance=" + balance + ", confirmShares=" + confirmShares
				+ ", shares=" + shares + ", applyDatetime=" + applyDatetime
				+ ", bankCard=" + bankCard + ", fareSx=" + fareSx
				+ ", bankName=" + bankName + ", undoTradeEnableSec="
				+ undoTradeEnableSec + ", netValue=" + netValue
				+ ", confirmBalace=" + confirmBalace + ", memo=" + memo
				+ ", taConfirmFlag=" + taConfirmFlag + ", confirmDate="
				+ confirmDate + ", moneyOK=" + moneyOK + "]";
	}


	
}

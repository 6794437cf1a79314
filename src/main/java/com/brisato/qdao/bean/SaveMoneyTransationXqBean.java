/*
 * Holds eighteen values describing one order: the fifteen of PurchaseXqBean plus three more
 * strings after the confirmation flag. All of them except taConfirmFlag are Strings, so no amount,
 * date or rate is parsed here. The single constructor sets every field and toString prints them
 * all. Serializable lets an instance go through Java serialization, and since no serialVersionUID
 * is declared, the runtime derives one from the shape of the class.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

public class SaveMoneyTransationXqBean implements Serializable {
	// 基金名称 String
	public String fundName;
	// 基金代码 String
	public String fundCode;
	// 订单编号 String
	public String tradeAllotNo;
	// 交易金额 String
	public String balance;
	// 确认份额 String
	public String confirmShares;
	// 基金份额 String
	public String shares;
	// 申请时间 String
	public String applyDatetime;
	// 银行卡号 String
	public String bankCard;
	// 交易费率 String
	public String fareSx;
	// 银行名称 String
	public String bankName;
	// 撤单有效时间 秒 String
	public String undoTradeEnableSec;
	// 参考净值 String
	public String netValue;

	// 确认金额 String
	public String confirmBalace;
	// 备注
	public String memo;
	// 基金状态（0:初始 1:成功 2:失败 3:不分配） Integer
	public Integer taConfirmFlag;
	/**
	 * These three strings come after taConfirmFlag in both the field list and the constructor, so
	 * callers pass them last.
	 */
	public String confirmDate;
	public String incomeDate;
	public String moneyOk;

	@Override
	public String toString() {
		// Concatenation turns any unset field, including a null taConfirmFlag, into the text null
		// rather than throwing.
		return "SaveMoneyTransationXqBean [fundName=" + fundName + ", fundCode=" + fundCode + ", tradeAllotNo="
				+ tradeAllotNo + ", balance=" + balance + ", confirmShares=" + confirmShares + ", shares=" + shares
				+ ", applyDatetime=" + applyDatetime + ", bankCard=" + bankCard + ", fareSx=" + fareSx + ", bankName="
				+ bankName + ", undoTradeEnableSec=" + undoTradeEnableSec + ", netValue=" + netValue
				+ ", confirmBalace=" + confirmBalace + ", memo=" + memo + ", taConfirmFlag=" + taConfirmFlag
				+ ", confirmDate=" + confirmDate + ", incomeDate=" + incomeDate + ", moneyOk=" + moneyOk + "]";
	}

	/**
	 * There are eighteen positional parameters and only taConfirmFlag breaks the run of Strings,
	 * so misordered text arguments compile unnoticed.
	 */
	public SaveMoneyTransationXqBean(String fundName, String fundCode, String tradeAllotNo, String balance,
			String confirmShares, String shares, String applyDatetime, String bankCard, String fareSx, String bankName,
			String undoTradeEnableSec, String netValue, String confirmBalace, String memo, Integer taConfirmFlag,
			String confirmDate, String incomeDate, String moneyOk) {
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
		this.incomeDate = incomeDate;
		this.moneyOk = moneyOk;
	}

}

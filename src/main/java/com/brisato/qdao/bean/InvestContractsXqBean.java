/*
 * Carries the detail of one purchase in fifteen public fields, mostly text, set together by one
 * constructor and summarized by toString.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

/**
 * 定投详情 页面信息
 */
@SuppressWarnings("serial")
public class InvestContractsXqBean implements Serializable{
	public String fundName;//基金名称
	public String fundCode;//基金代码
	public String tradeAllotNo;//申购流水明细号
	public String balance;//申购金额
	public String confirmShares;//确认份额
	public String shares;//申购份额
	public String applyDatetime;//申购时间
	public String bankCard;//子账户
	public String fareSx;//手续费
	public String bankName;//银行名称
	/**
	 * Seconds arrive as text, so a countdown must parse the value first and handle non-numeric
	 * input.
	 */
	public String undoTradeEnableSec;	//停止撤单时间 返回秒数
	/**
	 * Boxed Integer so an absent status stays null; reading it into an int without a null check
	 * would throw NullPointerException.
	 */
	public Integer taConfirmFlag;	//确认状态
	public String netValue;//净值
	public String confirmBalace;//确认金额
	public String memo;//申购失败原因
	/**
	 * Parameter order differs from field order: netValue, confirmBalace and memo come before
	 * taConfirmFlag, which is last, so positional calls must follow this signature, not the field
	 * list, and swapped string arguments still compile.
	 */
	public InvestContractsXqBean(String fundName, String fundCode,
			String tradeAllotNo, String balance, String confirmShares,
			String shares, String applyDatetime, String bankCard,
			String fareSx, String bankName, String undoTradeEnableSec,
			String netValue, String confirmBalace,String memo,Integer taConfirmFlag) {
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
		this.taConfirmFlag = taConfirmFlag;
		this.netValue = netValue;
		this.confirmBalace = confirmBalace;
		this.memo = memo;
	}
	@Override
	public String toString() {
		// Plain concatenation, so null fields print as the text null.
		return "PurchaseXqBean [fundName=" + fundName + ", fundCode="
				+ fundCode + ", tradeAllotNo=" + tradeAllotNo + ", balance="
				+ balance + ", confirmShares=" + confirmShares + ", shares="
				+ shares + ", applyDatetime=" + applyDatetime + ", bankCard="
				+ bankCard + ", fareSx=" + fareSx + ", bankName=" + bankName
				+ ", undoTradeEnableSec=" + undoTradeEnableSec + ", netValue="
				+ netValue + ", confirmBalace=" + confirmBalace
				+ ", taConfirmFlag=" + taConfirmFlag + "]";
	}
	
}

/*
 * Holds one fund-level line of a subscription detail in eight public fields, set by the
 * constructor in declaration order and all printed by toString.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

public class GroupPurchaseXqBean1 implements Serializable{
	public String tradeAllotNo;//申购流水明细号
	public String fundId;//基金代码
	public String fundName;//基金名称
	/**
	 * Shares are kept as text, not a number, so any sum or comparison must parse it first.
	 */
	public String shares;//申购份额
	public String balance;//申购时金额
	public String fundBusinCode;//交易业务状态
	/**
	 * Boxed Integer, so a missing status stays null instead of defaulting to zero.
	 */
	public Integer taConfirmFlag;//状态
	public String applyDatetime;//申购时间
	
	public GroupPurchaseXqBean1(String tradeAllotNo, String fundId,
			String fundName, String shares, String balance,
			String fundBusinCode, Integer taConfirmFlag,
			String applyDatetime) {
		super();
		this.tradeAllotNo = tradeAllotNo;
		this.fundId = fundId;
		this.fundName = fundName;
		this.shares = shares;
		this.balance = balance;
		this.fundBusinCode = fundBusinCode;
		this.taConfirmFlag = taConfirmFlag;
		this.applyDatetime = applyDatetime;
	}

	@Override
	public String toString() {
		return "GroupPurchaseXqBean1 [tradeAllotNo=" + tradeAllotNo
				+ ", fundId=" + fundId + ", fundName=" + fundName + ", shares="
				+ shares + ", balance=" + balance + ", fundBusinCode="
				+ fundBusinCode + ", taConfirmFlag=" + taConfirmFlag
				+ ", applyDatetime=" + applyDatetime + "]";
	}
	
	
	
}

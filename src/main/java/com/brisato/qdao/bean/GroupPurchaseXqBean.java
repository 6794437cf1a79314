/*
 * Holds the detail of one group subscription in thirteen public fields, all strings except the
 * boxed status flag; the constructor fills every field from its arguments and toString prints each
 * of them.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

public class GroupPurchaseXqBean implements Serializable{
	public String groupAllotNo;//申购流水明细号
	public String groupCode;//组合编号
	public String groupName;//组合名称
	public String percent;//申购份额
	public String balance;//申购时金额
	public String fareSx;//手续费
	public String bankCard;//银行卡号
	public String bankName;//银行名称
	public String fundBusinCode;//交易业务状态
	/**
	 * Declared as Integer rather than int, so it can be null when no status is supplied; unboxing
	 * a null here into an int would throw NullPointerException.
	 */
	public Integer taConfirmFlag;//状态
	public String applyDatetime;//申购时间
	/**
	 * Kept as a string even though it carries a number of seconds, so a caller doing arithmetic
	 * must parse it first and handle non-numeric text.
	 */
	public String undoTradeEnableSec;	//停止撤单时间 返回秒数
	public String memo;//确认失败原因
	/**
	 * Takes no copies and does no checks: null arguments are stored as null.
	 */
	public GroupPurchaseXqBean(String groupAllotNo, String groupCode,
			String groupName, String percent, String balance, String fareSx,
			String bankCard, String bankName, String fundBusinCode,
			Integer taConfirmFlag, String applyDatetime,
			String undoTradeEnableSec, String memo) {
		super();
		this.groupAllotNo = groupAllotNo;
		this.groupCode = groupCode;
		this.groupName = groupName;
		this.percent = percent;
		this.balance = balance;
		this.fareSx = fareSx;
		this.bankCard = bankCard;
		this.bankName = bankName;
		this.fundBusinCode = fundBusinCode;
		this.taConfirmFlag = taConfirmFlag;
		this.applyDatetime = applyDatetime;
		this.undoTradeEnableSec = undoTradeEnableSec;
		this.memo = memo;
	}
	@Override
	public String toString() {
		// Built by plain concatenation, so a null field appears as the text null rather than
		// raising an error.
		return "GroupPurchaseXqBean [groupAllotNo=" + groupAllotNo
				+ ", groupCode=" + groupCode + ", groupName=" + groupName
				+ ", percent=" + percent + ", balance=" + balance + ", fareSx="
				+ fareSx + ", bankCard=" + bankCard + ", bankName=" + bankName
				+ ", fundBusinCode=" + fundBusinCode + ", taConfirmFlag="
				+ taConfirmFlag + ", applyDatetime=" + applyDatetime
				+ ", undoTradeEnableSec=" + undoTradeEnableSec + ", memo="
				+ memo + "]";
	}
	
	
}

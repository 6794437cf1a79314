/*
 * Holds a page of fixed-investment trade records: a token, a count and a list of rows, each
 * keeping money and share values as text.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 定投交易记录
 */
@SuppressWarnings("serial")
public class InvestmentTransactionRecordBean implements Serializable{
	
	public String accessToken;
	public int totalCount;
	public List<data> data;
	
	/**
	 * Non-static and Serializable, so a row serializes together with its enclosing record bean.
	 */
	public class data implements Serializable {
		public String fundId;// 基金ID
		public String fundCode;
		public String fundName;// 基金名称
		public String applyDatetime;// 申购时间
		public String balance;// 申购金额
		public String bankCard;// 银行卡号
		public String shares;// 份额
		public String bankName;// 银行卡名称
		public String tradeOrderNo;// 记录id
		public String tradeAllotNo;// 申购流水明细号
		public String fundBusinCode;// 交易业务状态
		public int taConfirmFlag;// 状态
	}
}

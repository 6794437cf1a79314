/*
 * Holds a page of fixed-investment contracts: a token, a total count and inner rows that add
 * protocol id, state and fixDay to the usual trade fields.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

public class InvestmentContractsBean implements Serializable {
	public String accessToken;
	public int totalCount;
	public List<data> data;
	
	
	/**
	 * Serializable but non-static, so serializing a row also serializes its enclosing
	 * InvestmentContractsBean, which therefore must be Serializable too.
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
		public String tradeOrderNo;
		public String tradeAllotNo;;// 申购流水明细号
		public String fundBusinCode;// 交易业务状态
		public int taConfirmFlag;// 状态
		public String scheduledProtocolId;//定投合同号
		public String fixState;
		public int fixDay;

	}

}

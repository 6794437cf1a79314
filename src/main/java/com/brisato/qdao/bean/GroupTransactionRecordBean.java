/*
 * Wraps a page of group transaction records: a token, a total count and a list of inner data rows.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

public class GroupTransactionRecordBean implements Serializable{
	public String accessToken;
	public int totalCount;
	public List<data> data;

	/**
	 * Inner non-static class, so a row can only be created with an enclosing
	 * GroupTransactionRecordBean instance and holds a hidden reference to it.
	 */
	public class data implements Serializable{
		public String groupAllotNo;//申购流水明细号
		public String groupCode;//组合代码
		public String groupName;//组合名称
		public String balance;//申购金额
		public String bankCard;//银行卡号
		public String applyDatetime;//申请时间
		public int taConfirmFlag;//确认标志/状态(-1:确@失败0:待确@ 1:确@成功)
		public String fundBusinCode;//业务状态
		public String shares;//份额
		public String percent;//申购状态（1:申购，2：赎回） 
		public String moneyOk;
	}
}

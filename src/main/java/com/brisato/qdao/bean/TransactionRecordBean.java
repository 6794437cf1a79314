/*
 * Holds one page of order records: a total count, a token string and a list of entries. The inner
 * data class is non-static and Serializable, so serializing an entry also writes the enclosing
 * TransactionRecordBean.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

public class TransactionRecordBean implements Serializable {

	public int totalCount;
	public String accessToken;

	public List<data> data;

	public class data implements Serializable {
		public String applyDatetime;
		public String bankName;
		public String fundId;
		public String tradeOrderNo;
		public String tradeAllotNo;
		public String fundBusinCode;
		public String shares;
		public String fundCode;
		public String fundName;
		public String balance;
		public String bankCard;
		public String moneyOk;
		public int taConfirmFlag;
	}
}

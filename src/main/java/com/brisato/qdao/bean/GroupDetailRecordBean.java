/*
 * Holds a page of group trade records: a total count, a token and per-trade rows. Both the page
 * and its rows are serializable.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

public class GroupDetailRecordBean implements Serializable {
	public int totalCount;

	public String accessToken;

	public List<data> data;

	/**
	 * Non-static inner class, so serializing a row also writes its enclosing GroupDetailRecordBean
	 * through the implicit outer reference.
	 */
	public class data implements Serializable {
		public String balance;

		public String moneyOk;

		public String groupName;

		public String bankCard;

		public String groupCode;

		public String groupAllotNo;

		public int taConfirmFlag;

		public String applyDatetime;

		public String fundBusinCode;

		public String bankName;
		
		public String percent;

	}
}

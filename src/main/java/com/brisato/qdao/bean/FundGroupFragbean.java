/*
 * Holds the user's fund groups: a count kept as a string, and per-group holdings and profit
 * figures.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class FundGroupFragbean {
	public String totalCount;

	public List<data> data;

	/**
	 * Flags such as enabledConvert, buying and hasPre are strings, not booleans.
	 */
	public class data {
		public String groupName;

		public String lastDayProfit;

		public String groupCode;

		public String holdingAmount;

		public String enabledConvert;

		public String buying;

		public String allProfit;

		public String lastDate;

		public String fundId;

		public String hasPre;

	}
}

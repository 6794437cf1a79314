/*
 * Holds a page of fund holdings: an access token, a total count kept as a string, and a list of
 * inner rows whose values are mostly unparsed text.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class HoldBean {

	public String accessToken;
	public String totalCount;

	public List<data> data;

	/**
	 * Non-static inner class, so creating a row needs an enclosing HoldBean instance.
	 */
	public class data {
		public String addDate;
		public String allProfit;
		public String buying;
		public String confirmDays;
		public String fundCode;
		public String fundId;
		public String fundName;
		public int hasPre;
		public String holdingAmount;
		public String holdingUnits;
		public String lastDate;
		public String lastDayProfit;
		public String lastNet;
		public String purchaseAmount;
		public String purchaseTimes;

	}
}

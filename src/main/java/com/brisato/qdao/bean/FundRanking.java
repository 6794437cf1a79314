/*
 * Holds a fund ranking query (sort, filter, type, risk, stars, org code and paging) together with
 * the ranked rows it returns.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class FundRanking {
	public int totalCount;

	public String fundSort;

	public String filter;

	public int fundType;

	public int limit;

	public int offset;

	public int riskLevel;

	public List<data> data;

	/**
	 * stars here is an int filter, while each row's stars is a float.
	 */
	public int stars;

	public int orgCode;

	public class data {

		public String favoriteId;

		public String fundSName;

		public String fundCode;

		public String year;

		public String month6;

		public String month3;

		public String fundId;

		public float stars;

		public String tyear;

		public String tenThousandIncome;

		public String annualizedYield7day;

		public String month;

		public String unitNet;

		/**
		 * Prints every row field except that stars appears near the end. The order does not follow
		 * the declarations, so read the labels, not the positions.
		 */
		@Override
		public String toString() {
			return "data [fundId=" + fundId + ", fundSName=" + fundSName
					+ ", fundCode=" + fundCode + ", unitNet=" + unitNet
					+ ", year=" + year + ", month6=" + month6 + ", month3="
					+ month3 + ", month=" + month + ", tyear=" + tyear
					+ ", annualizedYield7day=" + annualizedYield7day
					+ ", tenThousandIncome=" + tenThousandIncome + ", stars="
					+ stars + ", favoriteId=" + favoriteId + "]";
		}


	}
}

/*
 * Describes one home-page slot by its space id, total count and a list of fund rows that keep
 * rates, net value and minimum amount as doubles.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class HomeItemBean {

	public int spaceId;
	public int totalCount;
	public List<data> data;

	public class data {
		public int fundIndex;
		public String fundMarkName1;
		public String fundMarkValue1;
		public String fundMarkValue2;
		public String fundMarkValue3;
		public double minSumBuy;
		public double month;
		public String tagline;
		public int targetFundId;
		public double unitNet;
		public double week;

	}

}

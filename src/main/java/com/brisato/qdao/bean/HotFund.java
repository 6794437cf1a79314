/*
 * Has the same shape as HomeItemBean, a slot id, a count and a list of fund rows, and adds
 * toString on the row class.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class HotFund {

	public int spaceId;
	public int totalCount;
	public List<data> data;

	/**
	 * Non-static inner class; each row is tied to an enclosing HotFund instance.
	 */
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

		@Override
		public String toString() {
			// Lists fields in its own order rather than declaration order; doubles use Java's
			// default form, so a week value of 0.0001 prints as 1.0E-4.
			return "data [targetFundId=" + targetFundId + ", month=" + month
					+ ", minSumBuy=" + minSumBuy + ", fundMarkValue2="
					+ fundMarkValue2 + ", fundMarkValue1=" + fundMarkValue1
					+ ", fundMarkValue3=" + fundMarkValue3 + ", fundMarkName1="
					+ fundMarkName1 + ", unitNet=" + unitNet + ", week=" + week
					+ ", fundIndex=" + fundIndex + ", tagline=" + tagline + "]";
		}
		
		
	}

}

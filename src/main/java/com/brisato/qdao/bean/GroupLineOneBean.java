/*
 * Holds the first group chart series: a start date and points of end date and closing price.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class GroupLineOneBean {

	public String beginDate;

	public List<data> data;

	/**
	 * The list's toString calls data.toString for each point. A null list prints "null".
	 */
	@Override
	public String toString() {
		return "GroupLineOneBean [beginDate=" + beginDate + ", data=" + data
				+ "]";
	}




	public class data {
		public String endDate;

		public double closePrice;

		@Override
		public String toString() {
			return "data [endDate=" + endDate + ", closePrice=" + closePrice
					+ "]";
		}

	}
}

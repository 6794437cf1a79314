/*
 * Holds one page of a fund's yield series: span statistics, paging counters and a list of daily
 * points. The inner data class is non-static, so each point is tied to an enclosing
 * QianbaoLineBean instance.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class QianbaoLineBean {

	public String beginDate;
	public String fundId;
	public int limit;
	public int offset;
	public String span;
	public double spanGrowthRate;
	public double spanTypeAvg;
	public int spanTypeRanking;
	public int totalCount;
	public String typeCount;

	public List<data> data;

	public class data {
		public double tenThousandIncome;
		public double annualizedYield7day;
		public String endDate;

		@Override
		public String toString() {
			return "data [tenThousandIncome=" + tenThousandIncome
					+ ", annualizedYield7day=" + annualizedYield7day
					+ ", endDate=" + endDate + "]";
		}

	}

}

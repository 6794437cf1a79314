/*
 * Holds a fund's net-value history: the query range and paging, the span's growth and ranking
 * figures, and per-day points.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class FundDetilsBean {
	public String fundId;
	public String beginDate;
	public String span;
	public String typeCount;
	public int totalCount;
	public int limit;
	public int offset;
	public double spanGrowthRate;
	public double spanTypeAvg;
	public int spanTypeRanking;
	public List<data> data;

	/**
	 * Each point has a date, the day's growth rate and the unit and accumulated net values as
	 * doubles.
	 */
	public class data {
		public double dayGrowthRate;
		public String endDate;
		public double unitNet;
		public double accumulatedUnitNet;
	}
}

/*
 * Read-only holder with getters only; getData returns the stored list itself, so edits to that
 * list change this page.
 */
package com.brisato.qdao.bean;

import java.util.List;

/**
 * One page of details/currentDayIncomes: the day income entries shown by DailyInActivity.
 */
public class Entity {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * One day's income of one fund; amounts are strings as the server sends them.
	 */
	public static class DataEntity {
		private String belongDate;
		private String dayIncome;
		private String fundName;

		public String getBelongDate() {
			return belongDate;
		}

		public String getDayIncome() {
			return dayIncome;
		}

		public String getFundName() {
			return fundName;
		}
	}
}

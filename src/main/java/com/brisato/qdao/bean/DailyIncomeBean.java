/*
 * Holds one day's income for a fund, with a page count and an access token.
 */
package com.brisato.qdao.bean;

public class DailyIncomeBean {
	public String belongDate;

	public int totalCount;

	public int fundId;

	public String accessToken;

	public String dayIncome;

	public String fundCode;

	public String fundName;
}

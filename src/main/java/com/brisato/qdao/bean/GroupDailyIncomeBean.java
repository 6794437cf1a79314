/*
 * Holds one day's income for a fund within a group, with an access token and a count.
 */
package com.brisato.qdao.bean;

public class GroupDailyIncomeBean {

	public String accessToken;

	public String belongDate;

	public String dayIncome;

	public String fundCode;

	public String fundName;

	public int fundId;

	public int totalCount;
}

/*
 * Holds one day's profit or loss figures for a fund, all as strings.
 */
package com.brisato.qdao.bean;

/**
 * 每日收益
 */
public class DailyProfitLoss {
	public String date;
	public String total;
	public String totalMoney;
	public String fundMoney;
	public String fundName;
}

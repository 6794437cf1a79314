/*
 * Holds one fund's income on one date for a daily profit-and-loss list, set through the
 * constructor.
 */
package com.brisato.qdao.bean;

public class DailyProfitLossItemBean {

	/**
	 * 基金名称
	 */
	public String fundName;
	/**
	 * 当日收益
	 */
	public String dayIncome;
	/**
	 * 收益日期
	 */
	public String belongDate;
	
	public DailyProfitLossItemBean(String fundName,String dayIncome,String belongDate){
		this.fundName = fundName;
		this.dayIncome = dayIncome;
		this.belongDate = belongDate;
	}
	/**
	 * Output is labelled DayBean rather than the class name, so it appears under that label in
	 * logs.
	 */
	@Override
	public String toString() {
		return "DayBean [fundName=" + fundName + ", dayIncome=" + dayIncome
				+ ", belongDate=" + belongDate + "]";
	}

	
}

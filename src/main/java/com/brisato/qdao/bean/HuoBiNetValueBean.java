/*
 * Three strings set once by the constructor; the date keeps its full text form, so callers must
 * parse it before comparing or sorting.
 */
package com.brisato.qdao.bean;

public class HuoBiNetValueBean {
	public String annualizedYield7day;// 近七日年化收益
	public String tenThousandIncome;// 万份收益
	public String endDate;// 净值日期 格式:yyyy-MM-dd HH:mm:ss.SS

	public HuoBiNetValueBean(String annualizedYield7day,
			String tenThousandIncome, String endDate) {
		super();
		this.annualizedYield7day = annualizedYield7day;
		this.tenThousandIncome = tenThousandIncome;
		this.endDate = endDate;
	}

}

/*
 * Holds one dividend entry: execution date, record date and per-unit profit.
 */
package com.brisato.qdao.bean;

public class DividendsBean {
	public String executeDate;
	public String reDate;
	public String unitProfit;
}

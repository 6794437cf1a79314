/*
 * One entry of a fund allocation change history; the constructor sets four strings, and
 * targetPercent and transferDate stay as unparsed text.
 */
package com.brisato.qdao.bean;

public class HistoryChangeItemBean {
	public String fundName;
	public String targetPercent;
	public String transferDate;
	public String fundCode;
	public HistoryChangeItemBean(String fundName, String targetPercent,
			String transferDate, String fundCode) {
		super();
		this.fundName = fundName;
		this.targetPercent = targetPercent;
		this.transferDate = transferDate;
		this.fundCode = fundCode;
	}

}

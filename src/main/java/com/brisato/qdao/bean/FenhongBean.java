/*
 * Holds a page of dividend trade records: a total count, an access token and the record list.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

public class FenhongBean {

	public int totalCount;

	public String accessToken;

	public List<data> data;

	/**
	 * Has the same fields as DingTouBean's records plus applyDatetime and applyDate. It is a
	 * non-static inner class bound to an enclosing FenhongBean.
	 */
	public class data implements Serializable{
		public String bankCard;

		public String bankName;

		public String fundBusinCode;

		public String fundCode;

		public String fundId;

		public String fundName;

		public String balance;

		public String shares;

		public String tradeDatetime;

		public String tradeAllotNo;

		public int taConfirmFlag;
		
		public String tradeOrderNo;
		
		public String applyDatetime;
		
		public String applyDate;
		}
}

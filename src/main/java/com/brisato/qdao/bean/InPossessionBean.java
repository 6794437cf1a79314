/*
 * Holds a page of transaction rows with an access token and a string total count; each inner row
 * keeps amounts as text, with isFix and taConfirmFlag as ints.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class InPossessionBean {

	public String accessToken;
	public String totalCount;

	public List<data> data;

	public class data {
		public String applyDatetime;
		public String balance;
		public String bankCard;
		public String bankName;
		public String fundBusinCode;
		public String fundId;
		public String fundName;
		public String tradeAllotNo;
		public String shares;//份额
		public String fundCode;
		public int isFix;
		public int taConfirmFlag;
	}
}

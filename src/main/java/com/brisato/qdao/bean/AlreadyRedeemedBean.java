/*
 * Holds a page of redeemed trades: a token, a total count kept as a string, and a list of
 * per-trade records.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class AlreadyRedeemedBean {
		public String accessToken;

		public String totalCount;

		public List<data> data;

		/**
		 * Non-static inner class, so each record is tied to an enclosing AlreadyRedeemedBean
		 * instance and needs one to be constructed.
		 */
		public class data {
			public String balance;

			public String shares;

			public String tradeAllotNo;

			public String applyDatetime;

			public String fundCode;

			public String bankCard;

			public int taConfirmFlag;

			public String fundId;

			public String bankName;

			public String fundName;

			public String fundBusinCode;
		}
	}

/*
 * Holds a group's holding records. Each row pairs a source fund with a target fund, alongside
 * shares, bank, fee and confirmation flag.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class GroupHoldRecordbean {
	/** 组合编号 */
	public String groupCode;

	public String totalCount;

	public List<data> data;

	/**
	 * Fields prefixed with target describe the fund converted into; the unprefixed ones describe
	 * the source fund.
	 */
	public class data {
		public String targetFundCode;

		public String fundCode;

		public String fundId;

		public String targetFundId;

		public String bankCard;

		public String shares;

		public String groupName;

		public String fundName;

		public String bankName;

		public String applyDatetime;

		public int taConfirmFlag;

		public String targtFundname;

		public String fareSx;

		public String targetShares;

	}
}

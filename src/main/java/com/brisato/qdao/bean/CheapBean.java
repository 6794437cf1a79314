/*
 * Describes one coupon: id, memo, minimum spend, name, reward value and validity dates, all as
 * strings. It is serializable, and its fields are public.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

public class CheapBean implements Serializable {
	public String couponId;
	public String memo;
	public String minValue;
	public String name;
	public String rewardValue;
	public String validityBeginDate;
	public String validityEndDate;

	/**
	 * Lists all seven fields in declaration order. Amounts print exactly as the strings that were
	 * stored.
	 */
	@Override
	public String toString() {
		return "CheapBean [couponId=" + couponId + ", memo=" + memo
				+ ", minValue=" + minValue + ", name=" + name + ", rewardValue="
				+ rewardValue + ", validityBeginDate=" + validityBeginDate
				+ ", validityEndDate=" + validityEndDate + "]";
	}

}

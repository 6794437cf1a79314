/*
 * Flat hot-fund row with only id, tagline and marks; toString prints all six fields, though in its
 * own order.
 */
package com.brisato.qdao.bean;

public class IsHot {
	public int targetFundId;
	public String tagline;
	public String fundMarkName1;
	public String fundMarkValue1;
	public String fundMarkValue2;
	public String fundMarkValue3;

	@Override
	public String toString() {
		return "IsHot [targetFundId=" + targetFundId + ", fundMarkValue2="
				+ fundMarkValue2 + ", fundMarkValue1=" + fundMarkValue1
				+ ", fundMarkValue3=" + fundMarkValue3 + ", fundMarkName1="
				+ fundMarkName1 + ", tagline=" + tagline + "]";
	}

	
	
}

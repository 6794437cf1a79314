/*
 * Flat record for one suggested fund: a target id, a tagline and four name-value mark pairs, all
 * strings, plus an int slot index.
 */
package com.brisato.qdao.bean;

/**
 * 猜您喜欢
 */
public class HomeUlikeItemBean {
	public String targetFundId;
	public String tagline;
	public String fundMarkName1;
	public String fundMarkValue1;
	public String fundMarkName2;
	public String fundMarkValue2;
	public String fundMarkName3;
	public String fundMarkValue3;
	public String fundMarkName4;
	public String fundMarkValue4;
	public int spaceIndex;

}

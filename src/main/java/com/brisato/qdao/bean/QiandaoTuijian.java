/*
 * Holds six display values filled by direct field access; there is no constructor.
 */
package com.brisato.qdao.bean;

public class QiandaoTuijian {
	public String tagline;
	public String fundMarkName1;
	public String fundMarkValue1;
	public String fundMarkValue2;
	public String fundMarkValue3;
	public int targetFundId;

}

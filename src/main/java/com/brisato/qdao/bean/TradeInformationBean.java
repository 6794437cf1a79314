/*
 * Holds seven values as Strings filled by direct field access; the sample in the comment shows
 * numbers kept as decimal text, so callers must parse them.
 */
package com.brisato.qdao.bean;

/**
 * 用户指定的基金或组合的认申赎等信息
 * 
 */
public class TradeInformationBean {
	/**
	 * "discount":"1.0000","fare":"0.000000","maxBalance":"-1.00","maxHold":
	 * "-1.0000", "minBalance":"10000000.00","minHold":
	 * "1.0000","ratio":"0.000000"
	 */
	public String discount;
	public String fare;
	public String maxBalance;
	public String maxHold;
	public String minBalance;
	public String minHold;
	public String ratio;

}

/*
 * Holds two text settings filled by direct field access; there is no constructor.
 */
package com.brisato.qdao.bean;

public class SplitBean {
	// 收益日
	public String splitDay;
	// 分红比率设定
	public String splitRatio;

}

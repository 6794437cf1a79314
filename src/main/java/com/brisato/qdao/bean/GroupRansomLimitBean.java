/*
 * Pairs a fund name with a share amount kept as text.
 */
package com.brisato.qdao.bean;

public class GroupRansomLimitBean {
	public String fundName;
	public String share;//份额

	public GroupRansomLimitBean(String fundName, String share) {
		super();
		this.fundName = fundName;
		this.share = share;
	}
	
}

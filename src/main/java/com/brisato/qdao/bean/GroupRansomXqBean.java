/*
 * Four public string fields with no constructor, so each starts null.
 */
package com.brisato.qdao.bean;

public class GroupRansomXqBean {
	public String fundName;
	public String fundId;
	public String tradeAllotNo;
	public String taConfirmFlag;
	
}

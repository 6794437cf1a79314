/*
 * Carries the four strings of a group redemption request; the constructor stores them unchanged,
 * with bankId last.
 */
package com.brisato.qdao.bean;

public class GroupRansomBean {
	public String groupCode;//组合编号
	public String percent;//赎回份额
	public String buyPwd;
	public String bankId;//银行编号
	
	public GroupRansomBean(String groupCode, String percent, String buyPwd,String bankId) {
		super();
		this.groupCode = groupCode;
		this.percent = percent;
		this.buyPwd = buyPwd;
		this.bankId = bankId;
	}
	
	
	

}

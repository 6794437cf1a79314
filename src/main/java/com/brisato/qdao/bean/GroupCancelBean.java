/*
 * Pairs a group trade number with the purchase password for a group cancel request.
 */
package com.brisato.qdao.bean;

public class GroupCancelBean {
	public String groupAllotNo;
	public String buyPwd;
	public GroupCancelBean(String groupAllotNo, String buyPwd) {
		super();
		this.groupAllotNo = groupAllotNo;
		this.buyPwd = buyPwd;
	}
}

/*
 * Wraps a single group code for a change request.
 */
package com.brisato.qdao.bean;

public class ChangeBean {
	public String groupCode;

	public ChangeBean(String groupCode) {
		this.groupCode = groupCode;
	}
}

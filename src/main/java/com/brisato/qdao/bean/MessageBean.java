/*
 * Holds one notice entry of four strings; toString prints id, title and date.
 */
package com.brisato.qdao.bean;

public class MessageBean {
	
	public String noticeId;
	public String title;
	public String addDatatime;
	public String typeName;
	@Override
	public String toString() {
		return "MessageBean [noticeId=" + noticeId + ", title=" + title
				+ ", addDatatime=" + addDatatime + "]";
	}
	
	
	
}

/*
 * Pairs a feedback text with a contact string.
 */
package com.brisato.qdao.bean;

public class FeedBacksBean {
	public String content;
	public String contact;
	
	public FeedBacksBean(String content, String contact) {
		super();
		this.content = content;
		this.contact = contact;
	}
	
	
}

/*
 * Wraps a single fund id, as a string, for a selection request.
 */
package com.brisato.qdao.bean;

public class ChoiceBean {
	public String fundId;

	public ChoiceBean(String fundId) {
		this.fundId = fundId;
	}
}

/*
 * Immutable holder of the text given to its constructor; the class exposes no accessor for it.
 */
package com.brisato.qdao.bean;

/**
 * Data of the top header of the city picker (the current location row); it carries one text.
 */
public class MeituanTopHeaderBean {

	private String txt;

	public MeituanTopHeaderBean(String txt) {
		this.txt = txt;
	}
}

/*
 * Holds two strings with getters and setters; both start as empty strings, so an unset field reads
 * as empty rather than null.
 */
package com.brisato.qdao.bean;

public class StationImage {
	/*
	 * 站内批量信息
	 */
	public String img_name = "";
	public String img_code = "";

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getImg_code() {
		return img_code;
	}

	public void setImg_code(String img_code) {
		this.img_code = img_code;
	}

}

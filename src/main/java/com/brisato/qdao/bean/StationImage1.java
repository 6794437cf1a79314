/*
 * Holds three strings with getter and setter pairs. The fields start empty rather than null, but
 * they are also public, so callers can bypass the setters, and a setter stores null if it is given
 * one.
 */
package com.brisato.qdao.bean;

public class StationImage1 {
	/*
	 * 站内批量信息
	 */
	public String img_name = "";
	public String img_share = "";
	public String img_rate = "";

	public String getImg_name() {
		return img_name;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public String getImg_share() {
		return img_share;
	}

	public void setImg_share(String img_share) {
		this.img_share = img_share;
	}

	public String getImg_rate() {
		return img_rate;
	}

	public void setImg_rate(String img_rate) {
		this.img_rate = img_rate;
	}

}

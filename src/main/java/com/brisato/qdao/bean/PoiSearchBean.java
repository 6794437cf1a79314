/*
 * Holds four place-name strings filled by direct field access, since there is no constructor;
 * toString prints all four and shows null for any that are unset.
 */
package com.brisato.qdao.bean;

public class PoiSearchBean {
	/**
	 * cityName : 济南市 provinceName : 山东省 cityName2 : 济南
	 */

	public String cityName;
	public String provinceName;
	public String title;
	public String cityName2;


	@Override
	public String toString() {
		return "PoiSearchBean [cityName=" + cityName
				+ ", provinceName=" + provinceName + ", title=" + title
				+ ", cityName2=" + cityName2 + "]";
	}

}

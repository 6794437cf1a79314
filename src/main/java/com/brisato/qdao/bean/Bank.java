/*
 * Holds one bank's id, memo, display name, area, icon URL and city id, with a readable dump for
 * logging.
 */
package com.brisato.qdao.bean;

public class Bank {
	public String bankId;
	public String bankMemo;
	public String valueName;
	public String area;
	public String iconUrl;
	public String bankCityId;


	/**
	 * Prints all six fields, but in a different order from their declarations.
	 */
	public String toString() {
		return "Bank [bankId=" + bankId + ", valueName=" + valueName
				+ ", bankCityId=" + bankCityId + ", area=" + area + ", iconUrl="
				+ iconUrl + ", bankMemo=" + bankMemo + "]";
	}


}

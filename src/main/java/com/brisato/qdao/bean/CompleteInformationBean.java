/*
 * Holds the extra profile details: email, city and province IDs, street address and job ID, all
 * kept as strings.
 */
package com.brisato.qdao.bean;

public class CompleteInformationBean {
	/** 邮箱号 */
	public String email;
	/** 城市ID */
	public String city;
	/** 省份ID */
	public String province;
	/**详细地址*/
	public String address;
	/** 职业ID */
	public String job;
	
	/**
	 * city comes before province. Every argument is a String, so a swapped pair compiles without
	 * error.
	 */
	public CompleteInformationBean(String email, String city,
			String province, String address, String job) {
		super();
		this.email = email;
		this.city = city;
		this.province = province;
		this.address = address;
		this.job = job;
	}
}

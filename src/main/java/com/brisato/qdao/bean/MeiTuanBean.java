/*
 * getTarget returns city, so the index helper derives this row's pinyin and tag from the city
 * name. Changing the city later leaves the old tag in place until tags are filled again.
 */
package com.brisato.qdao.bean;

import com.brisato.qdao.helper.BaseIndexPinyinBean;

/**
 * A city row of the city picker in ContactAddressActivity, indexed by the city name.
 */
public class MeiTuanBean extends BaseIndexPinyinBean {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String getTarget() {
		return city;
	}
}

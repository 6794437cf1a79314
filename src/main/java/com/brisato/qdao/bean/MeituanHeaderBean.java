/*
 * Unlike city rows, this header keeps the tag set at construction: isNeedToPinyin is false, so
 * convert and fillInexTag both skip it and its pinyin stays null.
 */
package com.brisato.qdao.bean;

import com.brisato.qdao.helper.BaseIndexPinyinBean;

import java.util.List;

/**
 * A header block of the city picker (e.g. "当前定位城市"): a title, the cities it shows and the
 * fixed index tag it sits under.
 */
public class MeituanHeaderBean extends BaseIndexPinyinBean {

	private List<String> cityList;
	private String title;

	public MeituanHeaderBean(List<String> cityList, String title, String suspensionTag) {
		this.cityList = cityList;
		this.title = title;
		setBaseIndexTag(suspensionTag);
	}

	public List<String> getCityList() {
		return cityList;
	}

	@Override
	public String getTarget() {
		return title;
	}

	/**
	 * The tag is given in the constructor, not worked out from the title.
	 */
	@Override
	public boolean isNeedToPinyin() {
		return false;
	}
}

/*
 * Feeds a tab pager: the tab_names_one_huobi string array gives the titles and page count, and
 * FragmentFactoryHuobi builds the fragment for each position using the fund id given at
 * construction.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.R;
import com.brisato.qdao.fragment.FragmentFactoryHuobi;
import com.brisato.qdao.util.CommonUtil;

/**
 * FundPagerOneHuobiAdapter
 * 标签页适配器，每一页的fragment由FragmentFactoryHuobi创建
 */
public class FundPagerOneHuobiAdapter extends FragmentPagerAdapter {
	/**
	 * Read once per adapter instance, when it is constructed; its length fixes the page count.
	 */
	private String[] tabs = CommonUtil.getStringArray(R.array.tab_names_one_huobi);
	private String fundId;

	public FundPagerOneHuobiAdapter(FragmentManager fm, String fundId) {
		super(fm);
		this.fundId = fundId;
	}
	
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is held yet; the
		// factory must cover every index below tabs.length.
		return FragmentFactoryHuobi.create(position, fundId);
	}
	
	@Override
	public int getCount() {
		return tabs.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return tabs[position];
	}
}

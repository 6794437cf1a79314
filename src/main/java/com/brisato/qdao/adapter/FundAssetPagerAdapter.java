/*
 * Feeds a ViewPager three fund asset pages. The tabs array fixes the page count and titles, and
 * FragmentFundAssetFactory.create builds each page from its index, so index order must match tabs.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.fragment.FragmentFundAssetFactory;

/**
 * 基金资产的标签页：持有中、确认中、已卖出，每页由FragmentFundAssetFactory创建
 */
public class FundAssetPagerAdapter extends FragmentPagerAdapter {
	private String[] tabs = new String[]{"持有中", "确认中", "已卖出"};

	public FundAssetPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
	 * position yet.
	 */
	@Override
	public Fragment getItem(int position) {
		return FragmentFundAssetFactory.create(position);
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

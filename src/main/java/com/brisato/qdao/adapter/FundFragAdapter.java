/*
 * Feeds a ViewPager two fund pages. tabs fixes the count and titles, and
 * FundFragmentFactory.create builds each page from its index, so indexes 0 and 1 must match tabs
 * in order.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.fragment.FundFragmentFactory;

/**
 * 基金页的两个标签：公募基金与私募基金，每页由FundFragmentFactory创建
 */
public class FundFragAdapter extends FragmentPagerAdapter {
	private String[] tabs = new String[]{"公募基金", "私募基金"};

	public FundFragAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Called only for positions that have no fragment yet, not on every swipe.
	 */
	@Override
	public Fragment getItem(int position) {
		return FundFragmentFactory.create(position);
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

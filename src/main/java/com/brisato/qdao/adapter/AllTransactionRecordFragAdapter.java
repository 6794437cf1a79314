/*
 * Pager of four fixed tabs. Each position's fragment comes from AllTransactionFragmentFactory, and
 * the titles and count come from the tab array.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.fragment.AllTransactionFragmentFactory;

/**
 * 全部交易记录的标签页：买入、卖出、定投、分红，每页由AllTransactionFragmentFactory创建
 */
public class AllTransactionRecordFragAdapter extends FragmentPagerAdapter {
	/**
	 * Order must match the positions the factory expects: 0 buy, 1 sell, 2 fixed investment, 3
	 * dividend. The array length is also the page count.
	 */
	private String[] tabs = new String[]{"买入", "卖出", "定投", "分红"};

	public AllTransactionRecordFragAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Called by FragmentPagerAdapter only when a page has no existing fragment yet.
		return AllTransactionFragmentFactory.create(position);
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

/*
 * Supplies a tab pager whose pages are all FundManagerFragmentOne instances; the caller's tabs
 * array sets the page count and titles, and each page gets its index and the fund id through its
 * argument Bundle.
 */
package com.brisato.qdao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.fragment.FundManagerFragmentOne;

/**
 * 基金经理适配器
 */
public class FundManagerFragAdapter extends FragmentPagerAdapter {
	/**
	 * Supplied by the caller and used directly, so it must be non-null; its length is the page
	 * count.
	 */
	private String[] tabs;
	private String fundId;

	public FundManagerFragAdapter(FragmentManager fm, String[] tabs, String fundId) {
		super(fm);
		this.tabs = tabs;
		this.fundId = fundId;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new FundManagerFragmentOne();
		Bundle args = new Bundle();
		// Every page uses the same class, so the position and fund id in these arguments are the
		// only things that set one page apart from another.
		args.putInt("position", position);
		args.putString("fundId", fundId);
		fragment.setArguments(args);
		return fragment;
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

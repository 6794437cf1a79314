/*
 * Serves a three-page pager: the page count and the titles come from tabs, and the factory builds
 * each page from its position, 0 to 2.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.fragment.TransactionFragmentFactory;

/**
 * 钱包交易记录的标签页：存钱、存工资、取钱，每页由TransactionFragmentFactory创建
 */
public class TransactionRecordFragAdapter extends FragmentPagerAdapter {
	private String[] tabs = new String[]{"存钱", "存工资", "取钱"};

	public TransactionRecordFragAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position yet.
		return TransactionFragmentFactory.create(position);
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

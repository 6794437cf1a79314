/*
 * Red packet pages read their count and titles straight from the static
 * MyhongbaoHuoQuActivity.tabs array on each call. HongbaoFragmentFactory.create builds the page
 * for each index.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.activity.MyhongbaoHuoQuActivity;
import com.brisato.qdao.fragment.HongbaoFragmentFactory;

/**
 * 红包的三个标签页（未使用、已使用、已过期）。标题带数量，取自MyhongbaoHuoQuActivity.tabs，
 * 所以该字段须在创建本适配器之前赋值。
 */
public class HongbaoFragAdapter extends FragmentPagerAdapter {

	public HongbaoFragAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return HongbaoFragmentFactory.create(position);
	}

	/**
	 * If that array is replaced with one of a different length, call notifyDataSetChanged on this
	 * adapter.
	 */
	@Override
	public int getCount() {
		return MyhongbaoHuoQuActivity.tabs.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return MyhongbaoHuoQuActivity.tabs[position];
	}
}

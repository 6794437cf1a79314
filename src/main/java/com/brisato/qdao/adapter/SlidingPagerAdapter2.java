/*
 * Supplies the pages of a ViewPager, one per PageAdapterTab2 constant. The constructor fills the
 * fragment array once through init: for each constant it reuses a fragment the FragmentManager
 * already holds with that exact class, or else builds one by reflection, and stores it at the
 * constant's tabIndex. getItem hands out the stored fragment, records it in the scroll-holder map,
 * attaches the listener if one was set, and gives it fresh arguments holding the fund code and
 * record list. Page titles come from each constant's string resource.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;

import com.brisato.qdao.bean.GroupHoldRecordbean1;
import com.brisato.qdao.fragment.ScrollTabHolder;
import com.brisato.qdao.fragment.ScrollTabHolderFragment;

import java.io.Serializable;
import java.util.List;

public class SlidingPagerAdapter2 extends FragmentPagerAdapter {

	/**
	 * Slots are indexed by each constant's tabIndex, so every tabIndex must lie in 0..count-1 and
	 * be unique, or a slot is overwritten or left null.
	 */
	protected final ScrollTabHolderFragment[] fragments = new ScrollTabHolderFragment[PageAdapterTab2.values().length];

	protected final Context context;
	private String fundCode;
	private List<GroupHoldRecordbean1> list;

	/**
	 * Maps a page position to the fragment getItem returned for it; only filled as pages are
	 * requested.
	 */
	private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
	private ScrollTabHolder mListener;

	public int getCacheCount() {
		return PageAdapterTab2.values().length;
	}

	public SlidingPagerAdapter2(FragmentManager fm, Context context,
			ViewPager pager, String fundCode2,
			List<GroupHoldRecordbean1> list) {
		super(fm);

		this.context = context;
		fundCode = fundCode2;
		mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		this.list = list;

		// Runs before any getItem call, so every slot is decided up front and getItem only reads
		// the array.
		init(fm);
	}

	private void init(FragmentManager fm) {
		for (PageAdapterTab2 value : PageAdapterTab2.values()) {
			try {
				ScrollTabHolderFragment fragment = null;
				List<Fragment> fs = fm.getFragments();
				if (fs != null) {
					// reuse the first existing fragment of this tab's class
					for (Fragment fr : fs) {
						// Matching is on the exact class, so a fragment of a subclass is not
						// reused.
						if (fr.getClass() == value.clazz) {
							fragment = (ScrollTabHolderFragment) fr;
							break;
						}
					}
				}
				if (fragment == null)
					fragment = (ScrollTabHolderFragment) value.clazz
							.newInstance();
				// If newInstance throws, the catch only prints the trace and this slot stays null
				// for getItem to return.
				fragments[value.tabIndex] = fragment;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes effect only for fragments handed out by later getItem calls; fragments already
	 * returned keep whatever holder they had.
	 */
	public void setTabHolderScrollingContent(ScrollTabHolder listener) {
		mListener = listener;
	}

	@Override
	public ScrollTabHolderFragment getItem(int position) {
		ScrollTabHolderFragment fragment = fragments[position];
		mScrollTabHolders.put(position, fragment);
		if (mListener != null) {
			fragment.setScrollTabHolder(mListener);
		}
		// 传入当前基金代码
		Bundle b = new Bundle();
		b.putString("fundCode", fundCode);
		// The constructor's list must be a Serializable List implementation, such as ArrayList, or
		// this cast throws ClassCastException.
		b.putSerializable("list", (Serializable) list);
		fragment.setArguments(b);

		return fragment;
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return mScrollTabHolders;
	}

	@Override
	public int getCount() {
		return PageAdapterTab2.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		PageAdapterTab2 page = PageAdapterTab2.fromTabIndex(position);
		// An unknown position or a zero resId gives an empty title instead of a resource lookup.
		int resId = (page != null ? page.resId : 0);

		return resId != 0 ? context.getText(resId) : "";
	}

}

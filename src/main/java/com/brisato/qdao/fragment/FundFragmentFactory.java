/*
 * Maps a pager position to a new fund page: 0 gives FundPagerFrag1 and 1 gives FundPagerFrag2.
 * Each call creates a fresh instance.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;

/**
 * 基金页面工厂
 * 
 */
public class FundFragmentFactory {
	/**
	 * 根据位置创建基金页面的子Fragment，未知位置返回null
	 */
	public static Fragment create(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new FundPagerFrag1();
			break;
		case 1:
			fragment = new FundPagerFrag2();
			break;
		}
		return fragment;
	}
}

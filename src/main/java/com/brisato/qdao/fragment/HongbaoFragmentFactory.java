/*
 * Creates a fresh fragment for a pager position: 0, 1 and 2 give HongbaoKsyFragment,
 * HongbaoYsyFragment and HongbaoYgqFragment, and any other position returns null.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;

public class HongbaoFragmentFactory {
	
	/**
	 * 根据position创建对应Fragment
	 */
	public static Fragment create(int position){
		Fragment fragment = null;
		switch (position){

		case 0:
			fragment = new HongbaoKsyFragment();
			break;
		
		case 1:
			fragment = new HongbaoYsyFragment();
			break;
		
		case 2:
			fragment = new HongbaoYgqFragment();
			break;
		
		
		default:
			break;
		}
		
		return fragment;
	}
}

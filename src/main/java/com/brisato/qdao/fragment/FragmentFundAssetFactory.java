/*
 * Maps positions 0, 1 and 2 to HoldFragment, InPossessionFragment and AlreadyRedeemedFragment.
 * cacheCreate reuses the instance stored for the position in a static SparseArray, and create
 * builds a new one on each call. Unlike the other factories, this one attaches no arguments, so
 * these fragments get no Bundle from here.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFundAssetFactory {
	//这个工厂的作用是防止每次切换Fragment时都重新创建新的Fragment，而是先在缓存中找，找到了就用，找不到就创建
	private static SparseArray<Fragment> sparseArray = new SparseArray<>();
	/**
	 * Since no Bundle is set, a cached fragment is returned exactly as it was stored.
	 */
	public static Fragment cacheCreate(int position) {
		//写成员变量吧存起来
		Fragment fragment = sparseArray.get(position);
		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new HoldFragment();
				break;
			case 1:
				fragment = new InPossessionFragment();
				break;
			case 2:
				fragment = new AlreadyRedeemedFragment();
				break;
			default:
				break;
			}
			sparseArray.put(position, fragment);
		}
		
		return fragment;
	}
	public static Fragment create(int position) {
		Fragment fragment = null;
		switch (position) {
        case 0:
            fragment = new HoldFragment();
            break;
        case 1:
            fragment = new InPossessionFragment();
            break;
        case 2:
            fragment = new AlreadyRedeemedFragment();
            break;
        
        default:
            break;
		}
		return fragment;
	}
}

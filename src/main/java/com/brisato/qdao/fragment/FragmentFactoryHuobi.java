/*
 * Maps positions 0 to 5 to WeekMonthFragment, HuobiOneMonthFragment, HuobiThreeMonthFragment,
 * HuobiOneYearFragment, HuobiToYearFragment and HuobiMaxFragment, passing the fund id under
 * "fundId". cacheCreate keeps the instance for each position in a static SparseArray, while create
 * never touches that cache.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactoryHuobi {
	//这个工厂的作用是防止每次切换Fragment时都重新创建新的Fragment，而是先在缓存中找，找到了就用，找不到就创建
	private static SparseArray<Fragment> sparseArray = new SparseArray<>();
	/**
	 * The first call for a position builds and stores the fragment. Later calls return that same
	 * object, whatever fund id they pass.
	 */
	public static Fragment cacheCreate(int position,String fundId) {
		//写成员变量吧存起来
		Fragment fragment = sparseArray.get(position);
		if (fragment == null) {
			switch (position) {
	        case 0:
	        	fragment = new WeekMonthFragment();
	            break;
	        case 1:
	            fragment = new HuobiOneMonthFragment();
	            break;
	            case 2:
		            fragment = new HuobiThreeMonthFragment();
		            break;
	            case 3:
		            fragment = new HuobiOneYearFragment();
		            break;
	            case 4:
		            fragment = new HuobiToYearFragment();
		            break;
	            case 5:
		            fragment = new HuobiMaxFragment();
		            break;
	        
	        default:
	            break;
			}
			sparseArray.put(position, fragment);
		}
		
		
		// The arguments Bundle is replaced on every call, cached or not, so the fragment carries
		// the fund id from the most recent call.
		Bundle bundle = new Bundle();
		bundle.putString("fundId",fundId);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Same mapping as cacheCreate, but nothing is cached, so every call returns a new fragment.
	 */
	public static Fragment create(int position,String fundId) {
		Fragment fragment = null;
		switch (position) {
        case 0:
            fragment = new WeekMonthFragment();
           
            break;
        case 1:
            fragment = new HuobiOneMonthFragment();
            break;
        case 2:
	            fragment = new HuobiThreeMonthFragment();
	            break;
        case 3:
	            fragment = new HuobiOneYearFragment();
	            break;
        case 4:
	            fragment = new HuobiToYearFragment();
	            break;
        case 5:
	            fragment = new HuobiMaxFragment();
	            break;
        
        default:
            break;
		}
		Bundle bundle = new Bundle();
		bundle.putString("fundId",fundId);
		fragment.setArguments(bundle);
		return fragment;
	}
}

/*
 * Maps a pager position to a fund page, 0 to FundSurveyFragment and 1 to FundNoticeFragment, and
 * hands it the fund id as the "fundId" argument. cacheCreate keeps one instance per position in a
 * static SparseArray, so every caller gets the same fragment for a position. create builds a new
 * one on each call.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactory {
	//这个工厂的作用是防止每次切换Fragment时都重新创建新的Fragment，而是先在缓存中找，找到了就用，找不到就创建
	private static SparseArray<Fragment> sparseArray = new SparseArray<>();
	public static Fragment cacheCreate(int position,String fundId) {
		//写成员变量吧存起来
		Fragment fragment = sparseArray.get(position);
		if (fragment == null) {
			switch (position) {
	        case 0:
	            fragment = new FundSurveyFragment();
	            break;
	        case 1:
	            fragment = new FundNoticeFragment();
	            break;
	        
	        default:
	            break;
			}
			sparseArray.put(position, fragment);
		}
		
		
		// A new Bundle is set on each call, so a cached fragment's fundId is replaced by the
		// latest caller's.
		Bundle bundle = new Bundle();
		bundle.putString("fundId",fundId);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Same mapping as cacheCreate, but it always builds a new instance.
	 */
	public static Fragment create(int position,String fundId) {
		Fragment fragment = null;
		switch (position) {
        case 0:
            fragment = new FundSurveyFragment();
           
            break;
        case 1:
            fragment = new FundNoticeFragment();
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

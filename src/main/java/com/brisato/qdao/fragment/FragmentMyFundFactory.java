/*
 * Maps position 0 to DailyIncomeFragment and 1 to TransactionRecordFragment. It passes the fund
 * code under the "fundCode" key, not "fundId" as the other fund factories do. cacheCreate reuses
 * one instance per position from a static SparseArray, and create returns a new instance on every
 * call.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentMyFundFactory {
	//这个工厂的作用是防止每次切换Fragment时都重新创建新的Fragment，而是先在缓存中找，找到了就用，找不到就创建
	private static SparseArray<Fragment> sparseArray = new SparseArray<>();
	public static Fragment cacheCreate(int position, String fundCode) {
		//写成员变量吧存起来
		Fragment fragment = sparseArray.get(position);
		if(fragment==null){
		switch (position) {
        case 0:
            fragment = new DailyIncomeFragment();
           
            break;
        case 1:
            fragment = new TransactionRecordFragment();
            break;
        
        default:
            break;
		}
		sparseArray.put(position, fragment);
		}
		// A cached fragment gets a new Bundle each time, so its fundCode matches the latest call.
		Bundle bundle = new Bundle();
		bundle.putString("fundCode",fundCode);
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Same position mapping as cacheCreate, without the cache.
	 */
	public static Fragment create(int position,String fundCode) {
		Fragment fragment = null;
		switch (position) {
        case 0:
            fragment = new DailyIncomeFragment();
           
            break;
        case 1:
            fragment = new TransactionRecordFragment();
            break;
        
        default:
            break;
		}
		Bundle bundle = new Bundle();
		bundle.putString("fundCode",fundCode);
		fragment.setArguments(bundle);
		return fragment;
	}
}

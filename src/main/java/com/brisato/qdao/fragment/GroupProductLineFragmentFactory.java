package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class GroupProductLineFragmentFactory {
	/**
	 * Static cache keyed by position, shared by every caller. A cached fragment that no
	 * FragmentManager holds is returned again for its position, and its arguments are replaced
	 * with the newest groupCode.
	 */
	private static SparseArray<Fragment>sparseArray=new SparseArray<>();
	public static Fragment cacheCreate(int position, String groupCode) {
		 Fragment fragment = sparseArray.get(position);
		if (fragment != null && fragment.getFragmentManager() != null) {
			fragment = null;
		}
		if (fragment==null) {
			
		
		switch (position) {
		case 0:
			fragment = new GroupProductOneMonthFragment();
			break;
		case 1:
			fragment= new GroupProductThreeMonthFragment();
			break;
		case 2:
			fragment= new GroupProductSixMonthFragment();
			break;
		case 3:
			fragment= new GroupProductOneYearFragment();
			break;
		case 4:
			fragment= new GroupProductToYearFragment();
			break;
		default:
			break;
		}
		sparseArray.put(position, fragment);
		}
		// 将组代号告诉fragment
		Bundle args = new Bundle();
		args.putString("groupCode", groupCode);
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Unlike cacheCreate, this builds a new fragment on every call and passes the id under the key
	 * "fundId".
	 */
	public static Fragment create(int position, String fundId) {
		Fragment fragment = null;
		
		switch (position) {
		case 0:
			fragment = new OneMonthFragment();
			break;
		case 1:
			fragment= new ThreeMonthFragment();
			break;
		case 2:
			fragment= new OneYearFragment();
			break;
		case 3:
			fragment= new ToYearFragment();
			break;
		case 4:
			fragment= new MaxFragment();
			break;
		default:
			break;
		}
		Bundle args = new Bundle();
		args.putString("fundId", fundId);
		fragment.setArguments(args);
		return fragment;

	}
}

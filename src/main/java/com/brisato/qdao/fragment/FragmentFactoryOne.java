/*
 * Builds a new fragment on every call for positions 0 to 4: OneMonthFragment, ThreeMonthFragment,
 * OneYearFragment, ToYearFragment and MaxFragment, in that order. Each is given the fund id under
 * the "fundId" argument key.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactoryOne {
	private static SparseArray<Fragment> sparseArray = new SparseArray<>();
	/**
	 * Position 2, for example, returns a new OneYearFragment. No instance is reused between calls.
	 */
	public static Fragment create(int position,String fundId) {
		Fragment fragment = null;
		switch (position) {
        case 0:
            fragment = new OneMonthFragment();
           
            break;
        case 1:
            fragment = new ThreeMonthFragment();
            break;
            case 2:
	            fragment = new OneYearFragment();
	            break;
            case 3:
	            fragment = new ToYearFragment();
	            break;
            case 4:
	            fragment = new MaxFragment();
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

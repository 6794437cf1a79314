/*
 * Builds a new fragment for a tab position: 0 gives PurchaseFragment, 1 RansomFragment, 2
 * DingTouFragment and 3 FenHongFragment.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;

public class AllTransactionFragmentFactory {
	public static Fragment create(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new PurchaseFragment();

			break;
		case 1:
			fragment = new RansomFragment();
			break;
		case 2:
			fragment = new DingTouFragment();
			break;
		case 3:
			fragment = new FenHongFragment();
			break;
		// Any other position falls through, and create returns null.
		default:
			break;
		}
		return fragment;

	}

}

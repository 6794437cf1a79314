/*
 * Maps a tab position to a new fragment instance: positions 0 to 3 each create the class named in
 * their case, and any other position returns null.
 */
package com.brisato.qdao.fragment;

import android.support.v4.app.Fragment;

public class GroupTransactionFragmentFactory {
	public static Fragment create(int position){
		Fragment fragment=null;
		switch (position) {
		case 0:
			fragment = new GroupPurchaseFragment();
            break;
			
		case 1:
			fragment = new GroupRansomFragment();
            break;
            
		case 2:
			fragment = new GroupDingTouFragment();
            break;
            
		case 3:
			fragment = new GroupFenHongFragment();
            break;
            
		default:
			break;
		}
		return fragment;
	}
}

/*
 * Builds the product fragment for pager position 0 or 1, handing it the pager and a Bundle with
 * groupCode under "groupCode"; each call creates a new instance.
 */
package com.brisato.qdao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brisato.qdao.view.WrapContentHeightViewPager;

public class GroupProductFragmentFactory {
	public static Fragment create(int position,String groupCode,WrapContentHeightViewPager pager) {
		Fragment fragment=null;
	
		switch (position) {
		case 0:
			fragment = new GroupProductFragment1(pager);
			break;
		case 1:
			fragment= new GroupProductFragment2(pager);
			break;
		
		default:
			break;
		}
		Bundle args = new Bundle();
		args.putString("groupCode", groupCode);
		fragment.setArguments(args);
		return fragment;

	}
}

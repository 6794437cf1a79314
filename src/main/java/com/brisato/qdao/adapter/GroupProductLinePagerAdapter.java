/*
 * Supplies the pages of a tabbed pager for one group. Tab titles come from a string-array
 * resource, and each page fragment comes from GroupProductLineFragmentFactory.cacheCreate with the
 * page position and the group code.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.R;
import com.brisato.qdao.fragment.GroupProductLineFragmentFactory;
import com.brisato.qdao.util.CommonUtil;

public class GroupProductLinePagerAdapter extends FragmentPagerAdapter  {

	private String[] tabs;
	private String groupCode;
	
	public GroupProductLinePagerAdapter(FragmentManager fm,String groupCode) {
		super(fm);
		// The length of this array sets the page count, so getItem and getPageTitle only receive
		// positions inside it.
		tabs=CommonUtil.getStringArray(R.array.tab_names_one_group);
		this.groupCode=groupCode;
	}

	@Override
	public Fragment getItem(int position) {
		return GroupProductLineFragmentFactory.cacheCreate(position,groupCode);
	}

	@Override
	public int getCount() {
		return tabs.length;
	}
	
	 @Override
	  public CharSequence getPageTitle(int position) {
		 return tabs[position];

	  }

	
}

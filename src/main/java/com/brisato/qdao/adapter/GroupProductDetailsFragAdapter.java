/*
 * Drives the group product detail tabs: the tab_names_groupproduct array gives the titles and page
 * count, and GroupProductFragmentFactory builds each page from its position, the group code and
 * the pager passed in.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.R;
import com.brisato.qdao.fragment.GroupProductFragmentFactory;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.view.WrapContentHeightViewPager;

public class GroupProductDetailsFragAdapter extends FragmentPagerAdapter {
    private String[] tabs= CommonUtil.getStringArray(R.array.tab_names_groupproduct);
    private String groupCode;
    /**
     * Handed to the factory with every page request, together with the group code.
     */
    private WrapContentHeightViewPager viewpager;


    public GroupProductDetailsFragAdapter(FragmentManager fm, String groupCode,WrapContentHeightViewPager viewpager) {
        super(fm);
        this.groupCode=groupCode;
        this.viewpager=viewpager;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it does not yet hold a fragment for this
        // position, so the factory must cover every index below tabs.length.
        return GroupProductFragmentFactory.create(position,groupCode,viewpager);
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

/*
 * Feeds the fund detail screen's ViewPager: page titles come from the tab_names1 string array, and
 * each page's fragment comes from FragmentMyFundFactory for that position and the fund code given
 * to the constructor. The page count equals the number of tab titles, so the factory must handle
 * every index below that length.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brisato.qdao.R;
import com.brisato.qdao.fragment.FragmentMyFundFactory;
import com.brisato.qdao.util.CommonUtil;

/**
 *我的基金界面viewPagerAdapter
 *
 */
public class MyFundPagerAdapter extends FragmentPagerAdapter {
    private String[] tabs = CommonUtil.getStringArray(R.array.tab_names1);
    private String fundCode;


    public MyFundPagerAdapter(FragmentManager fm, String fundCode) {
        super(fm);
        this.fundCode = fundCode;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position already exists,
        // so fundCode is read when each page is first built.
        return FragmentMyFundFactory.create(position, fundCode);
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

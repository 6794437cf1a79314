/*
 * Lists the two tabs of a group-detail pager. Each constant ties a tab index to the Fragment class
 * shown on that tab and to the string resource used as its title.
 */
package com.brisato.qdao.adapter;

import android.support.v4.app.Fragment;

import com.brisato.qdao.R;
import com.brisato.qdao.fragment.GroupDetailIncomeFragment;
import com.brisato.qdao.fragment.GroupDetailRecordFragment;

public enum PageAdapterTab2 {
    PAGE_TAB1(0, GroupDetailIncomeFragment.class, R.string.page_tab1),
    PAGE_TAB2(1, GroupDetailRecordFragment.class, R.string.page_tab2);


    public final int tabIndex;
    public final Class<? extends Fragment> clazz;
    public final int resId;
    /**
     * Always equal to tabIndex, so it is 0 or 1.
     */
    public final int fragmentId;

    PageAdapterTab2(int tabIndex, Class<? extends Fragment> clazz, int resId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
    }

    /**
     * Linear scan over values(); returns null when no constant has the given index, for example 2.
     */
    public static final PageAdapterTab2 fromTabIndex(int tabIndex) {
        for (PageAdapterTab2 frag : PageAdapterTab2.values()) {
            if (frag.tabIndex == tabIndex) {
                return frag;
            }

        }
        return null;
    }
}

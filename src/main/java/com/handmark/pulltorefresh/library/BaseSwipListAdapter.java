/*
 * An adapter base whose rows are all swipeable unless a subclass overrides this.
 */
package com.handmark.pulltorefresh.library;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * 判断对应位置的条目是否可以滑动，默认可以滑动
	 */
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}

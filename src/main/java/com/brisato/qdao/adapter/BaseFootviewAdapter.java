/*
 * Base for list adapters whose ListView sits inside a scrolling page. Subclasses get the context,
 * the inflater and the data list, and implement only getView. Callers replace the data through
 * setAdapterData, which refreshes the rows and then resizes the ListView.
 */
package com.brisato.qdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brisato.qdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 放在滚动页面底部的列表的基类：持有数据与inflater，setAdapterData换上新数据后
 * 按全部行重设ListView的高度，使列表在ScrollView里完整显示。子类只需实现getView。
 */
public abstract class BaseFootviewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ListView mListView;
	protected LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until setAdapterData is called.
	 */
	protected List<T> mData = new ArrayList<T>();

	public BaseFootviewAdapter(Context mContext, ListView mListView) {
		this.mContext = mContext;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(mContext);
	}

	public void setAdapterData(List<T> data) {
		// Keeps the caller's list itself; changes the caller makes later show on the next refresh.
		mData = data;
		notifyDataSetChanged();
		// Must come after notifyDataSetChanged, so the height is measured against the new rows.
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

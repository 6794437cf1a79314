/*
 * Interface for tab fragments whose list scrolling drives a shared sticky header; implementers
 * adjust to header scroll changes and report their list scroll events along with their page
 * position.
 */
package com.brisato.qdao.fragment;

import android.widget.AbsListView;

/**
 * 这个是toptab切换 用于stickyTab切换的fragment实现本接口 滚动监听该fragment的接口 实现粘性切换
 *
 */
public interface ScrollTabHolder {
	
	public void adjustScroll(int scrollHeight);
	
	public void onHeaderScroll(boolean isAnimTop, int currentHeaderHeight, int currentswipeRefreshLayoutHeight);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);


}

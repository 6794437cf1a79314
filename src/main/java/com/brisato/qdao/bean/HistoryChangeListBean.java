/*
 * Wraps a list of HistoryChangeItemBean entries; the list is stored by reference, so later changes
 * made by the caller show up here.
 */
package com.brisato.qdao.bean;

import java.util.ArrayList;

public class HistoryChangeListBean {
	public ArrayList<HistoryChangeItemBean> childListBeans;
	
	public HistoryChangeListBean(ArrayList<HistoryChangeItemBean> childListBeans) {
		super();
		this.childListBeans = childListBeans;
	}
	
	@Override
	public String toString() {
		return "ListBean [childListBeans=" + childListBeans + "]";
	}

	
}

/*
 * Wraps a list of daily income items for display.
 */
package com.brisato.qdao.bean;

import java.util.ArrayList;

public class DailyProfitLossListBean {
	public ArrayList<DailyProfitLossItemBean> childListBeans;

	/**
	 * Stores the given list reference itself, so later changes to that list show up here.
	 */
	public DailyProfitLossListBean(ArrayList<DailyProfitLossItemBean> beans){
		this.childListBeans = beans;
	}
	
	/**
	 * Labelled ListBean. The list's own toString calls each item's toString.
	 */
	@Override
	public String toString() {
		return "ListBean [childListBeans=" + childListBeans + "]";
	}

}

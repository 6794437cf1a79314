/*
 * Wraps a list of NetValueBean points by reference; toString prints each point through
 * NetValueBean.toString inside the list's brackets.
 */
package com.brisato.qdao.bean;

import java.util.ArrayList;

public class NetValueListBean {
	public ArrayList<NetValueBean> childListBeans;

	public NetValueListBean(ArrayList<NetValueBean> childListBeans) {
		super();
		this.childListBeans = childListBeans;
	}

	@Override
	public String toString() {
		return "ListBean [childListBeans=" + childListBeans + "]";
	}
	
}

/*
 * Wraps a list of HuoBiNetValueBean points held by reference; toString prints the list, whose
 * elements show Object's default text because HuoBiNetValueBean defines no toString.
 */
package com.brisato.qdao.bean;

import java.util.ArrayList;

public class HuoBiNetValueListBean {
	public ArrayList<HuoBiNetValueBean> childListBeans;

	public HuoBiNetValueListBean(ArrayList<HuoBiNetValueBean> childListBeans) {
		super();
		this.childListBeans = childListBeans;
	}

	@Override
	public String toString() {
		return "ListBean [childListBeans=" + childListBeans + "]";
	}

}

package com.brisato.qdao.bean;

public class ConvertQianDouBean {
	/**
	 * Package-private fields: only classes in com.brisato.qdao.bean can read them directly.
	 */
	String qiandou;
	String buyPwd;

	public ConvertQianDouBean(String qiandou, String buyPwd) {
		super();
		this.qiandou = qiandou;
		this.buyPwd = buyPwd;
	}

}

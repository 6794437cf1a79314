package com.brisato.qdao.bean;

public class Root {

	/**
	 * result : 0 desc : 成功 cmd : sendRaw
	 */

	public String cmd;
	/**
	 * Defaults to 0, the sample's success value, until a response fills it.
	 */
	public int result;
	public String desc;

}

/*
 * Five public string fields for a bank card entry, each null until assigned.
 */
package com.brisato.qdao.bean;

public class GroupRansomBankBean {
	public String bankCardNum;
	public String balance;
	public String bankName;
	public String iconUrl;
	public String bankId;
	
	public GroupRansomBankBean() {
		super();
	}

}

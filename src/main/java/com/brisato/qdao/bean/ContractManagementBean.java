/*
 * Holds one contract entry: confirmation flag, amount, apply time and trade number.
 */
package com.brisato.qdao.bean;

public class ContractManagementBean {
	public String taConfirmFlag;
	/**
	 * Unlike the other fields, balance is a double. toString therefore prints it in Java's double
	 * format, for example 100.0.
	 */
	public double balance;
	public String applyDatetime;
	public String tradeAllotNo;

	@Override
	public String toString() {
		return "ContractManagementBean [taConfirmFlag=" + taConfirmFlag
				+ ", balance=" + balance + ", applyDatetime="
				+ applyDatetime + ", tradeAllotNo=" + tradeAllotNo + "]";
	}


}

/*
 * Holds one fund's position within a group: amount, shares, share percent and last date.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;

public class GroupHoldRecordbean1 implements Serializable {
	public String fundId;

	public String fundName;

	public String balance;

	public String lastDate;

	public String shares;

	public String percent;

}

/*
 * Holds one fund line of a group purchase detail: the fund name, its shares and the net-value
 * date.
 */
package com.brisato.qdao.bean;

public class GroupPurchaseTransactionDetailsBean {
		public String fundName;
		public String shares;
		public String netDate;
		
		public GroupPurchaseTransactionDetailsBean(String fundName, String shares,String netDate) {
			super();
			this.fundName = fundName;
			this.shares = shares;
			this.netDate = netDate;
		}

	}

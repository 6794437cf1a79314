/*
 * Wraps a list of per-fund daily income rows.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class Funda {
	public List<data> data;

	public class data {
		public String fundCode;

		public String fundName;

		public String dayIncome;

		public String belongDate;

		public String fundId;

	}
}

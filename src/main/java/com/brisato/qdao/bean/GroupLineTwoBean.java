/*
 * Holds the second group chart series of dates and back-adjusted unit net values.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class GroupLineTwoBean {

	public String beginDate;

	public List<data> data;

	public class data {
		public String endDate;

		public double backUnitNet;

	}
}

/*
 * Holds a fund's notice list: titles, ids and publish dates.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class FundNoticebean {
	public String totalCount;

	public String fundId;

	public List<data> data;

	public class data {
		public String infoTitle;

		public String infoId;

		public String publicDate;
	}
}

package com.brisato.qdao.bean;

public class FundSurveybean {
	/**基金简称*/
	public String name;
	/**基金代码*/
	public String dm;
	/**基金规模*/
	public Double assets;
	/**市值*/
	public Double sz;
}

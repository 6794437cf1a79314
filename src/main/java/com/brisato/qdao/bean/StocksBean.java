/*
 * Holds three doubles and a name, filled by direct field access, with no constructor.
 */
package com.brisato.qdao.bean;

public class StocksBean {
	public double now;
	public double b;
	public double a;
	public String name;

}

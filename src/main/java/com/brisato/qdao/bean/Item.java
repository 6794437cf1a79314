/*
 * Immutable pair of an id and a name. The id stays text because it is passed back as the pId
 * argument of BaseDBDao.getCitys.
 */
package com.brisato.qdao.bean;

/**
 * One row of the province or city list of the address picker: its id and its name.
 */
public class Item {

	private String id;
	private String name;

	public Item(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

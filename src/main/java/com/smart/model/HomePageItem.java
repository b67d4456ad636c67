/*
 * One home-page block with id, name and an int type, holding its HomePageSubItem rows in listdata;
 * all fields are read-only.
 */
package com.smart.model;

import java.util.List;

public class HomePageItem {
	private int id;
	private String name;
	private int type;
	private List<HomePageSubItem> listdata;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public List<HomePageSubItem> getListdata() {
		return listdata;
	}
}

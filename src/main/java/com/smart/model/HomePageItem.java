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

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<HomePageSubItem> getListdata() {
		return listdata;
	}

	public void setListdata(List<HomePageSubItem> listdata) {
		this.listdata = listdata;
	}
}

package com.smart.model;

import java.util.List;

public class Result<T> {
	private int status;
	private String msg;
	private List<T> list;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getList() {
		return list;
	}
}

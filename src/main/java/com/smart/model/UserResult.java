package com.smart.model;

public class UserResult {
	private int status;
	private String msg;
	private User user;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public User getUser() {
		return user;
	}
}

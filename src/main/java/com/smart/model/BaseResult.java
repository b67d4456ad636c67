/*
 * Holds a reply's status code and message; neither has a setter, so both come only from parsing.
 */
package com.smart.model;

public class BaseResult {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}

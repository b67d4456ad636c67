/*
 * Read-only holder of an id and a picture url.
 */
package com.smart.model;

public class Start_img {
	private int id;
	private String picurl;

	public int getId() {
		return id;
	}

	public String getPicurl() {
		return picurl;
	}
}

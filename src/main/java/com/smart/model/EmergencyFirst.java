/*
 * An entry with an id, a title and a jumpurl; it has no setters, so the values come only from
 * parsed data.
 */
package com.smart.model;

public class EmergencyFirst {
	private int id;
	private String title;
	private String jumpurl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}

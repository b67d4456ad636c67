/*
 * Holds one item's fields from parsed data: id, title, hits, description, icon, number, posttime,
 * picture URLs and type. hits is the only field with a setter, so it is the only value that can
 * change after parsing.
 */
package com.smart.model;

import java.util.List;

public class BaoLiao {
	private int id;
	private String title;
	private int hits;
	private String description;
	private String icon;
	private String number;
	private long posttime;
	/**
	 * A list of picture URLs here, while News keeps picurl as one string.
	 */
	private List<String> picurl;
	private String type;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getNumber() {
		return number;
	}

	public long getPosttime() {
		return posttime;
	}

	public List<String> getPicurl() {
		return picurl;
	}

	public String getType() {
		return type;
	}
}

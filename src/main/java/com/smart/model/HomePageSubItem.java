/*
 * One row inside a HomePageItem block: aid, title, description, a list of picture URLs, a vodid
 * string, posttime and hits. It has no setters, so all values come from parsing.
 */
package com.smart.model;

import java.util.List;

public class HomePageSubItem {
	private int aid;
	private String title;
	private String description;
	private List<String> pic;
	private String vodid;
	private long posttime;
	private int hits;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getPic() {
		return pic;
	}

	public String getVodid() {
		return vodid;
	}

	public long getPosttime() {
		return posttime;
	}

	public int getHits() {
		return hits;
	}
}

/*
 * Read-only record of one item: id, title, post time, vodid, picture url and hit count, exposed
 * only through getters.
 */
package com.smart.model;

public class SubjectContent {
	private int id;
	private String title;
	private long posttime;
	private String vodid;
	private String picurl;
	private int hits;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getPosttime() {
		return posttime;
	}

	public String getVodid() {
		return vodid;
	}

	public String getPicurl() {
		return picurl;
	}

	public int getHits() {
		return hits;
	}
}

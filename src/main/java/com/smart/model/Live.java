/*
 * A Serializable entry that can be put whole into an Intent or Bundle. posttime and hits are
 * strings here, where News keeps them as long and int. All fields are read-only.
 */
package com.smart.model;

import java.io.Serializable;

public class Live implements Serializable {
	private int id;
	private String title;
	private String liveurl;
	private String picurl;
	private String description;
	private String copyfrom;
	private String posttime;
	private String hits;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLiveurl() {
		return liveurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getDescription() {
		return description;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getHits() {
		return hits;
	}
}

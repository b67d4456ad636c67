/*
 * A Serializable picture entry. id, comments and diggnum can be set but have no getters.
 * description, hits, picurl and time can be both read and set; time is a string, unlike the long
 * posttime in News.
 */
package com.smart.model;

import java.io.Serializable;

public class ImageNews implements Serializable {
	private int id;
	private int comments;
	private String description;
	private int diggnum;
	private int hits;
	private String picurl;
	private String time;

	public void setId(int id) {
		this.id = id;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiggnum(int diggnum) {
		this.diggnum = diggnum;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

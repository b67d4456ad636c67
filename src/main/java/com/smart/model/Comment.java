/*
 * Holds one comment and its poster's details, and is Serializable so it can travel whole in a
 * Bundle. Some fields go only one way here: uid and number have setters but no getters, and furl
 * has a getter but no setter. Pictures are a list of URL strings.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
	private int id;
	private String uid;
	private String username;
	private String content;
	/**
	 * A long here, unlike the String posttime in Live.
	 */
	private long posttime;
	private String icon;
	private String furl;
	private String number;
	private List<String> picurl;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFurl() {
		return furl;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public List<String> getPicurl() {
		return picurl;
	}

	public void setPicurl(List<String> picurl) {
		this.picurl = picurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

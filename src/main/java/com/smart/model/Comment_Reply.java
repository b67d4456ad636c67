package com.smart.model;

public class Comment_Reply {
	private String username;
	private String username_s;
	private String content;
	private long posttime;
	private String icon;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername_s() {
		return username_s;
	}

	public void setUsername_s(String username_s) {
		this.username_s = username_s;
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
}

/*
 * A reply record with two user names (username and username_s), its content, posttime and icon. It
 * has no setters, so all values come from parsing.
 */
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

	public String getUsername_s() {
		return username_s;
	}

	public String getContent() {
		return content;
	}

	public long getPosttime() {
		return posttime;
	}

	public String getIcon() {
		return icon;
	}
}

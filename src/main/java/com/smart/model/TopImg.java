/*
 * Read-only record of one item: id, title, description, post time, vodid, a main picture url plus
 * a list of picture urls, the integer fields type, ifvote and connect, and a jump url. Every field
 * is exposed only through a getter.
 */
package com.smart.model;

import java.util.List;

public class TopImg {
	private int id;
	private String title;
	private String description;
	private long posttime;
	private String vodid;
	private String picurl;
	private List<String> pic;
	private int type;
	private int ifvote;
	private int connect;
	private String jumpurl;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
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

	public List<String> getPic() {
		return pic;
	}

	public int getType() {
		return type;
	}

	public int getIfvote() {
		return ifvote;
	}

	public int getConnect() {
		return connect;
	}

	public String getJumpurl() {
		return jumpurl;
	}
}

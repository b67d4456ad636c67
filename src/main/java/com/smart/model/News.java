/*
 * One news item from the list replies. Picture data comes both as a single picurl and as a pic
 * list, and vodid is a string. connect and ifvote are int flags. It is Serializable, so
 * GirdInformationFragment can pass the whole object to the player in a Bundle.
 */
package com.smart.model;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable {
	/**
	 * GirdInformationFragment treats an id of -1 as an item with no content.
	 */
	private int id;
	private String title;
	private String author;
	private int hits;
	private int comments;
	private String picurl;
	private List<String> pic;
	private int type;
	private long posttime;
	private String vodid;
	private String description;
	private int ifvote;
	/**
	 * A value of 1 makes GirdInformationFragment open jumpurl as a web page; any other value opens
	 * the player.
	 */
	private int connect;
	private String jumpurl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public int getHits() {
		return hits;
	}

	public int getComments() {
		return comments;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public int getType() {
		return type;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}

	public String getVodid() {
		return vodid;
	}

	public void setVodid(String vodid) {
		this.vodid = vodid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIfvote() {
		return ifvote;
	}

	public void setIfvote(int ifvote) {
		this.ifvote = ifvote;
	}

	public int getConnect() {
		return connect;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}
}

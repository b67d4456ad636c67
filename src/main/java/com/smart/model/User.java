/*
 * Account record. Password, icon, sex, truename and email have setters so they can be edited; uid,
 * username, question, mob_yz and money can only be read.
 */
package com.smart.model;

public class User {
	private String uid;
	private String username;
	private String password;
	private String icon;
	private int sex;
	private String truename;
	private String email;
	private String question;
	private int mob_yz;
	/**
	 * Money is kept as a string, not a number.
	 */
	private String money;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQuestion() {
		return question;
	}

	public int getMob_yz() {
		return mob_yz;
	}

	public String getMoney() {
		return money;
	}
}

/*
 * A BaseResult that also carries one User, read through getUser.
 */
package com.smart.model;

public class UserResult extends BaseResult {
	private User user;

	public User getUser() {
		return user;
	}
}

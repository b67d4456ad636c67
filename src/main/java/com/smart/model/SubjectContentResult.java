/*
 * Response holding a status code, a list of items of type T in atclist, and one SubjectContent in
 * special.
 */
package com.smart.model;

import java.util.List;

public class SubjectContentResult<T> {
	private int status;
	private List<T> atclist;
	private SubjectContent special;

	public int getStatus() {
		return status;
	}

	public List<T> getAtclist() {
		return atclist;
	}

	public SubjectContent getSpecial() {
		return special;
	}
}

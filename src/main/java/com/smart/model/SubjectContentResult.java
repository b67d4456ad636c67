package com.smart.model;

import java.util.List;

public class SubjectContentResult<T> {
	private int status;
	private List<T> atclist;
	private SubjectContent special;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<T> getAtclist() {
		return atclist;
	}

	public void setAtclist(List<T> atclist) {
		this.atclist = atclist;
	}

	public SubjectContent getSpecial() {
		return special;
	}

	public void setSpecial(SubjectContent special) {
		this.special = special;
	}
}

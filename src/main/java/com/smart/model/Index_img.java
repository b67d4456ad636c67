package com.smart.model;

public class Index_img extends TopImg {
	private int gg;

	public int getGg() {
		return gg;
	}

	public void setGg(int gg) {
		this.gg = gg;
	}
}

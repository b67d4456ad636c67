/*
 * A TopImg with one extra int field, gg, that can only be read.
 */
package com.smart.model;

public class Index_img extends TopImg {
	private int gg;

	public int getGg() {
		return gg;
	}
}

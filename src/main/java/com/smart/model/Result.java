/*
 * A BaseResult response that also carries a typed list of items.
 */
package com.smart.model;

import java.util.List;

public class Result<T> extends BaseResult {
	private List<T> list;

	public List<T> getList() {
		return list;
	}
}

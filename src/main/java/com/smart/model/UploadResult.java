/*
 * Outcome of an upload: an OK flag, an icon string and an error message.
 */
package com.smart.model;

public class UploadResult {
	private boolean OK;
	private String icon;
	private String errMessage;

	public boolean isOK() {
		return OK;
	}

	public String getIcon() {
		return icon;
	}

	public String getErrMessage() {
		return errMessage;
	}
}

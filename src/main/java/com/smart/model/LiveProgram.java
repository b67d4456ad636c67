/*
 * One program entry with id, name, time and url from parsed data. state and playing are the only
 * fields that can change after parsing, and enabled is kept as a string.
 */
package com.smart.model;

public class LiveProgram {
	private int id;
	private String name;
	private long time;
	private int state;
	private boolean playing;
	private String url;
	private String enabled;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public String getUrl() {
		return url;
	}

	public String getEnabled() {
		return enabled;
	}
}

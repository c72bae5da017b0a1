/*
 * Serializable because Utils writes each device's ArrayList of these with object streams and reads
 * it back. The fixed serialVersionUID keeps saved lists readable across builds; changing it, or
 * changing the fields incompatibly, makes reading an older file fail.
 */
package com.brarolia.gts.dto.bean;

import java.io.Serializable;

/**
 * A picture or video saved from a device's live view. type is "picture" or "video"; name is the
 * file name (a millisecond timestamp plus extension), path the full file path, timelength the
 * length of a video as text.
 */
public class History implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String path;
	private String timelength;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTimelength() {
		return timelength;
	}
	public void setTimelength(String timelength) {
		this.timelength = timelength;
	}
}

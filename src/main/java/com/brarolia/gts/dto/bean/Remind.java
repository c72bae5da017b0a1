/*
 * Filled by Utils.getRemindList from alarm rows of the message table; deviceId, content and time
 * are copied as text from their columns, with no parsing.
 */
package com.brarolia.gts.dto.bean;

/**
 * A reminder shown on the remind tab: an alarm pushed for a device.
 */
public class Remind {
	private String deviceId;
	private String content;
	private String time;

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}

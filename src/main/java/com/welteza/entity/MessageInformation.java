/*
 * Plain holder for one message row. One class serves both sent messages and pushed alarms, and
 * type tells them apart; event, streetAddress and radius matter only for alarms. It has no logic,
 * and its getters and setters read and write the fields as they are.
 */
package com.welteza.entity;

/**
 * A message row: a text or position sent to a device (type "message") or an alarm pushed from it
 * (type "alarm"). A pushed alarm arrives as JSON such as
 * {"event":101,"deviceId":"camera01","time":"160118133612"}; events 102 and 103 (fence out/in)
 * also carry streetAddress and radius. content_type is "text" or "point".
 */
public class MessageInformation {

	private int event;
	private String deviceId;
	private String accountId;
	/**
	 * For pushed alarms this is the compact yyMMddHHmmss form, which DateUtil.StringDateToString
	 * can turn into the shown form.
	 */
	private String time;
	private String type;
	/**
	 * With a field-based JSON reader this name is the key, so renaming the field changes what is
	 * read.
	 */
	private String content_type;
	private String content;
	private String streetAddress;
	/**
	 * Text, not a number: parse it before comparing distances.
	 */
	private String radius;
	/** True while a sent message waits for the device's answer; never stored. */
	private boolean sending;

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}
}

/*
 * Extends the cloud Device bean with the two bounds of a trail query, plain text fields that
 * callers set and read. Nothing here parses or checks them, so an end before the start is kept as
 * given.
 */
package com.welteza.entity;

import com.brarolia.gts.dto.bean.Device;

/**
 * A device bound to the account, as the cloud returns it, plus the span of a trail query
 * (trailStartDate and trailEndDate, epoch seconds as text).
 */
public class DeviceInformation extends Device {

	private String trailStartDate;

	private String trailEndDate;

	public String getTrailStartDate() {
		return trailStartDate;
	}

	public void setTrailStartDate(String trailStartDate) {
		this.trailStartDate = trailStartDate;
	}

	public String getTrailEndDate() {
		return trailEndDate;
	}

	public void setTrailEndDate(String trailEndDate) {
		this.trailEndDate = trailEndDate;
	}
}

/*
 * Groups one device's identifier and description with the list of its track points. The list is
 * stored and returned by reference, so any change a caller makes to it is also seen through this
 * object.
 */
package com.welteza.entity;

import java.util.ArrayList;

public class TrailListInformation {
	private String Device;
	private String Device_desc;
	public String getDevice() {
		return Device;
	}
	public void setDevice(String device) {
		Device = device;
	}
	public String getDevice_desc() {
		return Device_desc;
	}
	public void setDevice_desc(String device_desc) {
		Device_desc = device_desc;
	}
	public ArrayList<TrailInformation> getEventData() {
		return EventData;
	}
	public void setEventData(ArrayList<TrailInformation> eventData) {
		EventData = eventData;
	}
	private ArrayList<TrailInformation> EventData;
	
}

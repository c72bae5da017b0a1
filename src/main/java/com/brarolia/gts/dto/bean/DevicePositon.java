/*
 * One device's entry in DevicePositonDto. It holds the device name, a description and EventData,
 * the list of Position points for that device. Like Device, it implements Parcelable with the
 * CREATOR lint check suppressed.
 */
package com.brarolia.gts.dto.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressLint("ParcelCreator")
public class DevicePositon implements Parcelable {
	private String Device;
	private String Device_desc;
	private ArrayList<Position> EventData ;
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
	public ArrayList<Position> getEventData() {
		return EventData;
	}
	public void setEventData(ArrayList<Position> eventData) {
		EventData = eventData;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	

}

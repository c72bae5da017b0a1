/*
 * Position report for one account: the account name and description, a time zone string, and a
 * DeviceList with one DevicePositon per device, each holding its own Position events. The fields
 * are public and are also reachable through getters and setters, so both kinds of access read the
 * same values.
 */
package com.brarolia.gts.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarolia.gts.dto.bean.DevicePositon;

import java.util.ArrayList;

public class DevicePositonDto implements Parcelable {
	public String Account;
	public String Account_desc;
	public ArrayList<DevicePositon> DeviceList;
	public String TimeZone;
	/**
	 * A return of 0 tells Parcelable that the contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getAccount_desc() {
		return Account_desc;
	}
	public void setAccount_desc(String account_desc) {
		Account_desc = account_desc;
	}
	public ArrayList<DevicePositon> getDeviceList() {
		return DeviceList;
	}
	public void setDeviceList(ArrayList<DevicePositon> deviceList) {
		DeviceList = deviceList;
	}
	public  String getTimeZone() {
		return TimeZone;
	}
	public void setTimeZone(  String timeZone) {
		 TimeZone = timeZone;
	}

}

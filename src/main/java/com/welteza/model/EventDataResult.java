/*
 * Holds the track reply from queryDeviceTrail, as parsed by fastjson. Unlike the other results it
 * does not extend BaseResult, and its fields are public as well as reachable through the
 * accessors.
 */
package com.welteza.model;

import com.welteza.entity.TrailListInformation;

import java.util.ArrayList;

/**
 * 获取GPS转发轨迹
 * 
 */
public class EventDataResult {
	public String Account;
	public String Account_desc;
	/**
	 * Holds the parsed TrailListInformation entries; it is null if the reply has no DeviceList
	 * key.
	 */
	public ArrayList<TrailListInformation> DeviceList;
	public String TimeZone;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		this.Account = account;
	}

	public String getAccount_desc() {
		return Account_desc;
	}

	public void setAccount_desc(String account_desc) {
		this.Account_desc = account_desc;
	}

	public ArrayList<TrailListInformation> getDeviceList() {
		return DeviceList;
	}

	public void setDeviceList(ArrayList<TrailListInformation> deviceList) {
		this.DeviceList = deviceList;
	}

	public String getTimeZone() {
		return TimeZone;
	}

	public void setTimeZone(String timeZone) {
		this.TimeZone = timeZone;
	}

}

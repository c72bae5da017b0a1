/*
 * One tracked device as a plain bean. It holds a session id, SIM phone number, IMEI, device id,
 * description and a unique id, all strings, plus an int named is. It implements Parcelable, and
 * the lint check for a missing CREATOR is suppressed.
 */
package com.brarolia.gts.dto.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class Device implements Parcelable {
	private String session_id;
	private String simPhoneNumber;
	private String imei_number;
	private String device_id;
	private String description;
	private String uniq_id;
	/**
	 * Package-private with no modifier, so same-package code can set it directly; it reads 0 until
	 * setIs or a direct write changes it.
	 */
	int is;
	
	
	public String getUniq_id() {
		return uniq_id;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public int getIs() {
		return is;
	}

	public void setIs(int is) {
		this.is = is;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getSimPhoneNumber() {
		return simPhoneNumber;
	}

	public void setSimPhoneNumber(String simPhoneNumber) {
		this.simPhoneNumber = simPhoneNumber;
	}

	public String getImei_number() {
		return imei_number;
	}

	public void setImei_number(String imei_number) {
		this.imei_number = imei_number;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}

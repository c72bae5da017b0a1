/*
 * Carries a device reply that fastjson parses for sending a message, opening video or listing an
 * account's devices; the parsed device entries land in message.
 */
package com.welteza.model;

import com.welteza.entity.DeviceInformation;

import java.util.ArrayList;

/**
 * 设备查询信息
 * 
 */
public class DeviceResult extends BaseResult {

	private String device_id;
	private int result_code;
	private String command;
	/**
	 * Stays null when the reply has no message entry, because fastjson leaves absent fields unset.
	 */
	private ArrayList<DeviceInformation> message;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public int getResult_code() {
		return result_code;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public ArrayList<DeviceInformation> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<DeviceInformation> message) {
		this.message = message;
	}

}

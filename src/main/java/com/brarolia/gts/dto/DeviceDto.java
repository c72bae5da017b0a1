/*
 * device_id and command can be set but have no getters, so callers read only result_code. If the
 * reply never sets result_code, the int field stays 0, the success value.
 */
package com.brarolia.gts.dto;

/**
 * Reply of a command sent to a device (take_picture, take_video, send_message). result_code 0 is
 * success; see com.welteza.model.ResultCode for the others.
 */
public class DeviceDto {
	private String device_id;
	private String command;
	private int result_code;

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public int getResult_code() {
		return result_code;
	}
	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}
}

/*
 * Same envelope as BaseDto, but message holds an Obd object instead of text, so it does not extend
 * BaseDto, whose message is a String. account_id has no getter.
 */
package com.brarolia.gts.dto;

import com.brarolia.gts.dto.bean.Obd;

/**
 * Reply of obd_query: the latest vehicle readings of a device.
 */
public class ObdDto {
	private String account_id;
	private boolean flag;
	private Obd message;

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public Obd getMessage() {
		return message;
	}
	public void setMessage(Obd message) {
		this.message = message;
	}
}

/*
 * Result of a device list request. It holds the account id and a success flag. Its message field
 * carries a list of Device beans, not text, and stays null until setMessage is called.
 */
package com.brarolia.gts.dto;

import com.brarolia.gts.dto.bean.Device;

import java.util.ArrayList;

public class DeviceListDto {
	private String account_id;
	private boolean flag;
	private ArrayList<Device> message;
	
	
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public ArrayList<Device> getMessage() {
		return message;
	}
	public void setMessage(ArrayList<Device> message) {
		this.message = message;
	}
	
	

}

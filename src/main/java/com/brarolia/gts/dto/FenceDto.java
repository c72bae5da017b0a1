/*
 * Result of a fence list request. It holds the account id and a success flag. Its message field
 * carries a list of Fence beans, not text, and stays null until set.
 */
package com.brarolia.gts.dto;

import com.brarolia.gts.dto.bean.Fence;

import java.util.ArrayList;

public class FenceDto {
	private String account_id;
	private boolean flag;
	private ArrayList<Fence> message;
	
	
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
	public ArrayList<Fence> getMessage() {
		return message;
	}
	public void setMessage(ArrayList<Fence> message) {
		this.message = message;
	}
	
	

}

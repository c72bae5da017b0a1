/*
 * Account profile response: account_id, a success flag, and a UserInformation bean. The fields are
 * public and also have getters and setters, so a direct write and a setter call change the same
 * value.
 */
package com.brarolia.gts.dto;

import com.brarolia.gts.dto.bean.UserInformation;

public class InformationDto {
	public String account_id;
	public boolean flag;
	public UserInformation information;
	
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
	public UserInformation getInformation() {
		return information;
	}
	public void setInformation(UserInformation information) {
		this.information = information;
	}
	

}

/*
 * Holds an account reply that fastjson parses in MivenixCloudServerImpl, or one built locally when
 * a request fails. In that local case NetState is set to NET_STATE_ERROR and message to
 * NET_STATE_MESSAGE.
 */
package com.welteza.model;

import com.welteza.entity.AccountInformation;

/**
 * 账户返回结果实体对象
 * 
 */
public class AccountResult extends BaseResult {

	/**
	 * Stays at the int default 0 for parsed replies unless the JSON supplies it; only the local
	 * failure path in the implementation sets it to -1.
	 */
	private int NetState;

	private String message;

	private AccountInformation information;
	private String session_id;
	private String z_id;
	public String getZ_id() {
		return z_id;
	}
	public void setZ_id(String z_id) {
		this.z_id = z_id;
	}
	public int getNetState() {
		return NetState;
	}

	public void setNetState(int netState) {
		NetState = netState;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AccountInformation getInformation() {
		return information;
	}

	public void setInformation(AccountInformation information) {
		this.information = information;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	

}

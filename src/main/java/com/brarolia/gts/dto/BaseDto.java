/*
 * Field names match the server's reply keys as written, e.g. account_id. account_id can be set but
 * has no getter, so callers only read flag and message.
 */
package com.brarolia.gts.dto;

/**
 * Plain reply of the account and device commands: flag tells success, message carries the
 * server's text (the reason on failure).
 */
public class BaseDto {
	private String account_id;
	private boolean flag;
	private String message;

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}

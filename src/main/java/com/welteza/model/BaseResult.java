/*
 * Base of the cloud reply models. account_id can only be written, so it is filled by parsing,
 * while flag is what callers read to learn whether the request succeeded.
 */
package com.welteza.model;

/**
 * Fields every cloud reply carries: the account it answers and whether the request succeeded.
 */
public class BaseResult {

	private String account_id;

	private boolean flag;

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}

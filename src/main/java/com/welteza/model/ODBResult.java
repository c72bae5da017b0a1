/*
 * Wraps the single ODBInformation object parsed from the reply to deviceQueryOBDInfo's obd_query
 * request.
 */
package com.welteza.model;

import com.welteza.entity.ODBInformation;

/**
 * OBD查询信息
 * 
 */
public class ODBResult extends BaseResult {

	private ODBInformation message;

	public ODBInformation getMessage() {
		return message;
	}

	public void setMessage(ODBInformation message) {
		this.message = message;
	}

}

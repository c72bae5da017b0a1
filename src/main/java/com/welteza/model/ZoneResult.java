/*
 * Holds zone replies from deviceAddZone and deviceQueryZoneList as parsed by fastjson; message is
 * the zone list and z_id is a zone identifier taken from the reply.
 */
package com.welteza.model;

import com.welteza.entity.ZoneInformation;

import java.util.ArrayList;

/**
 * 区域返回结果实体对象
 * 
 */
public class ZoneResult extends BaseResult {

	private ArrayList<ZoneInformation> message;

	private String z_id;

	public ArrayList<ZoneInformation> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<ZoneInformation> message) {
		this.message = message;
	}

	public String getZ_id() {
		return z_id;
	}

	public void setZ_id(String z_id) {
		this.z_id = z_id;
	}

}

/*
 * Plain bean for one fence, with account and device ids, z_id, and type, radius, latitude,
 * longitude and street address, all kept as strings. Fence does not override equals, so
 * List.remove, as Elec_DeleteDialog uses it, matches only the same instance, not an equal-looking
 * copy.
 */
package com.brarolia.gts.dto.bean;

public class Fence {
	private String account_id;
	private String device_id;
	/**
	 * This is the key that Elec_DeleteDialog passes to DeviceService.d_del_z to delete the fence.
	 */
	private String z_id;
	private String z_type;
	private String z_radial;
	private String z_latitude;
	private String z_longitude;
	private String z_streetAddress;
	
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getZ_id() {
		return z_id;
	}
	public void setZ_id(String z_id) {
		this.z_id = z_id;
	}
	public String getZ_type() {
		return z_type;
	}
	public void setZ_type(String z_type) {
		this.z_type = z_type;
	}
	public String getZ_radial() {
		return z_radial;
	}
	public void setZ_radial(String z_radial) {
		this.z_radial = z_radial;
	}
	public String getZ_latitude() {
		return z_latitude;
	}
	public void setZ_latitude(String z_latitude) {
		this.z_latitude = z_latitude;
	}
	public String getZ_longitude() {
		return z_longitude;
	}
	public void setZ_longitude(String z_longitude) {
		this.z_longitude = z_longitude;
	}
	public String getZ_streetAddress() {
		return z_streetAddress;
	}
	public void setZ_streetAddress(String z_streetAddress) {
		this.z_streetAddress = z_streetAddress;
	}
	
	

}

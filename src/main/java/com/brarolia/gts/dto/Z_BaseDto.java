/*
 * BaseDto result that also carries a z_id string.
 */
package com.brarolia.gts.dto;

public class Z_BaseDto extends BaseDto {
	
	private String z_id;

	public String getZ_id() {
		return z_id;
	}

	public void setZ_id(String z_id) {
		this.z_id = z_id;
	}
	
	
	
	

}

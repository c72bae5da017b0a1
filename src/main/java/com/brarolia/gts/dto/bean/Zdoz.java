/*
 * Only setters exist, so Lat and Lng are written here but never read back.
 */
package com.brarolia.gts.dto.bean;

/**
 * A point returned by the coordinate conversion service.
 */
public class Zdoz {
	private double Lat;
	private double Lng;

	public void setLat(double lat) {
		Lat = lat;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
}

/*
 * One recorded event point for a device. It holds the time, a status code, a position, speed,
 * altitude, odometer reading and address, and is collected in DevicePositon's EventData list.
 * Several readings are stored twice, once as a named-unit number and once as a number paired with
 * a units string. The bean copies nothing between these pairs, so each one is set on its own.
 */
package com.brarolia.gts.dto.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and objects serialized before the change then fail to deserialize.
 */
public class Position implements Serializable {
	private  String Device;
	/**
	 * This is a Java int, so it holds at most 2147483647; the date and time strings below are
	 * separate values that are not derived from it.
	 */
	private  int Timestamp;
	private  String Timestamp_date;
	private  String Timestamp_time;
	private  int StatusCode;
	private  String StatusCode_hex;
	private  String StatusCode_desc;
	/**
	 * GPSPoint is the point as text, while the lat and lon doubles hold it as numbers; setting one
	 * does not update the other.
	 */
	private  String GPSPoint;
	private  double GPSPoint_lat;
	private  double GPSPoint_lon;
	/**
	 * Speed_kph is the value in km/h, and Speed is read together with Speed_units.
	 */
	private  double Speed_kph;
	private  double Speed;
	private  String Speed_units;
	/**
	 * Altitude_meters is a double, while Altitude is an int read with Altitude_units.
	 */
	private  double Altitude_meters;
	private  int Altitude;
	private  String Altitude_units;
	/**
	 * Odometer_km is in kilometres, and Odometer is read with Odometer_units.
	 */
	private  double Odometer_km;
	private  double Odometer;
	private  String Odometer_units;
	private  String Address;
	private  int Index;
	
	public String getDevice() {
		return Device;
	}
	public void setDevice(String device) {
		Device = device;
	}
	public int getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(int timestamp) {
		Timestamp = timestamp;
	}
	public String getTimestamp_date() {
		return Timestamp_date;
	}
	public void setTimestamp_date(String timestamp_date) {
		Timestamp_date = timestamp_date;
	}
	public String getTimestamp_time() {
		return Timestamp_time;
	}
	public void setTimestamp_time(String timestamp_time) {
		Timestamp_time = timestamp_time;
	}
	public int getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	public String getStatusCode_hex() {
		return StatusCode_hex;
	}
	public void setStatusCode_hex(String statusCode_hex) {
		StatusCode_hex = statusCode_hex;
	}
	public String getStatusCode_desc() {
		return StatusCode_desc;
	}
	public void setStatusCode_desc(String statusCode_desc) {
		StatusCode_desc = statusCode_desc;
	}
	public String getGPSPoint() {
		return GPSPoint;
	}
	public void setGPSPoint(String gPSPoint) {
		GPSPoint = gPSPoint;
	}
	public double getGPSPoint_lat() {
		return GPSPoint_lat;
	}
	public void setGPSPoint_lat(double gPSPoint_lat) {
		GPSPoint_lat = gPSPoint_lat;
	}
	public double getGPSPoint_lon() {
		return GPSPoint_lon;
	}
	public void setGPSPoint_lon(double gPSPoint_lon) {
		GPSPoint_lon = gPSPoint_lon;
	}
	public double getSpeed_kph() {
		return Speed_kph;
	}
	public void setSpeed_kph(double speed_kph) {
		Speed_kph = speed_kph;
	}
	public double getSpeed() {
		return Speed;
	}
	public void setSpeed(double speed) {
		Speed = speed;
	}
	public String getSpeed_units() {
		return Speed_units;
	}
	public void setSpeed_units(String speed_units) {
		Speed_units = speed_units;
	}
	public double getAltitude_meters() {
		return Altitude_meters;
	}
	public void setAltitude_meters(double altitude_meters) {
		Altitude_meters = altitude_meters;
	}
	public int getAltitude() {
		return Altitude;
	}
	public void setAltitude(int altitude) {
		Altitude = altitude;
	}
	public String getAltitude_units() {
		return Altitude_units;
	}
	public void setAltitude_units(String altitude_units) {
		Altitude_units = altitude_units;
	}
	public double getOdometer_km() {
		return Odometer_km;
	}
	public void setOdometer_km(double odometer_km) {
		Odometer_km = odometer_km;
	}
	public double getOdometer() {
		return Odometer;
	}
	public void setOdometer(double odometer) {
		Odometer = odometer;
	}
	public String getOdometer_units() {
		return Odometer_units;
	}
	public void setOdometer_units(String odometer_units) {
		Odometer_units = odometer_units;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public int getIndex() {
		return Index;
	}
	public void setIndex(int index) {
		Index = index;
	}
	
	
	
	
}

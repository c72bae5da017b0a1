/*
 * Describes one point on a vehicle's recorded track: device, time, status, position, speed,
 * altitude, odometer, address and a sequence index. Besides plain accessors, it implements
 * Parcelable by writing all 21 fields in a fixed order. The Parcel constructor reads them back in
 * that same order, and CREATOR uses it to rebuild single instances and arrays. It also implements
 * Comparable, ordering points by their int Timestamp, so a list of points can be sorted into time
 * order.
 */
package com.welteza.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @Description 行车轨迹信息
 * @ClassName TrailInformation 
 */
public class TrailInformation implements Parcelable, Comparable<TrailInformation>{
	
	/**设备ID*/
	private String Device;
	
	/**时间戳*/
	private int Timestamp;
	
	/**每一个时间戳对应的日期*/
	private String Timestamp_date;
	
	/**每一个时间戳对应的具体时间（如20:20:20）*/
	private String Timestamp_time;
	
	/**状态码*/
	private int StatusCode;
	
	/**状态码的十六进制表示*/
	private String StatusCode_hex;

	/**状态码的具体描述*/
	private String StatusCode_desc;
	
	/**GPS点*/
	private String GPSPoint;

	/**立即纬度*/
	private double GPSPoint_lat;
	
	/**立即经度*/
	private double GPSPoint_lon;
	
	/**每小时多少公里*/
	private double Speed_kph;
	
	/**速度*/
	private double Speed;
	
	/**速度单位*/
	private String Speed_units;
	
	/**精确海拔(m)*/
	private double Altitude_meters;
			
	/**near Altitude*/
	private int Altitude;
	
	/**高度单位*/
	private String Altitude_units;
	
	/**里程*/
	private double Odometer_km;
	
	/**里程*/
	private double Odometer;

	/**里程单位*/
	private String Odometer_units;
	
	/**实时地址*/
	private String Address;
	
	/**序列号*/
	private int Index;

	public String getDevice() {
		return Device;
	}

	public void setDevice(String device) {
		Device = device;
	}

	/**
	 * Timestamp is an int and is the only field compareTo reads; this class does not keep the date
	 * and time strings in step with it.
	 */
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

	/**
	 * Latitude and longitude are stored as doubles, separately from the GPSPoint string, and
	 * setting one does not update the other.
	 */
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

	/**
	 * Speed_kph and Speed are independent values: neither setter converts between them or looks at
	 * Speed_units.
	 */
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

	/**
	 * Nothing special such as a file descriptor is written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format. Parcel stores values by position, not by name, so
		// each write here must match a read at the same position in the Parcel constructor. A new
		// field has to be added at the same spot in both places, and swapping two writes of the
		// same type would silently swap their values.
		dest.writeString(this.Device);
		dest.writeInt(this.Timestamp);
		dest.writeString(this.Timestamp_date);
		dest.writeString(this.Timestamp_time);
		dest.writeInt(this.StatusCode);
		dest.writeString(this.StatusCode_hex);
		dest.writeString(this.StatusCode_desc);
		dest.writeString(this.GPSPoint);
		dest.writeDouble(this.GPSPoint_lat);
		dest.writeDouble(this.GPSPoint_lon);
		dest.writeDouble(this.Speed_kph);
		dest.writeDouble(this.Speed);
		dest.writeString(this.Speed_units);
		dest.writeDouble(this.Altitude_meters);
		dest.writeInt(this.Altitude);
		dest.writeString(this.Altitude_units);
		dest.writeDouble(this.Odometer_km);
		dest.writeDouble(this.Odometer);
		dest.writeString(this.Odometer_units);
		dest.writeString(this.Address);
		dest.writeInt(this.Index);
	}

	/**
	 * The empty constructor leaves strings null and numbers zero, so callers can fill in the
	 * object through the setters.
	 */
	public TrailInformation() {
	}

	/**
	 * Reads the values back in exactly the order writeToParcel wrote them; a String written as
	 * null reads back as null.
	 */
	protected TrailInformation(Parcel in) {
		this.Device = in.readString();
		this.Timestamp = in.readInt();
		this.Timestamp_date = in.readString();
		this.Timestamp_time = in.readString();
		this.StatusCode = in.readInt();
		this.StatusCode_hex = in.readString();
		this.StatusCode_desc = in.readString();
		this.GPSPoint = in.readString();
		this.GPSPoint_lat = in.readDouble();
		this.GPSPoint_lon = in.readDouble();
		this.Speed_kph = in.readDouble();
		this.Speed = in.readDouble();
		this.Speed_units = in.readString();
		this.Altitude_meters = in.readDouble();
		this.Altitude = in.readInt();
		this.Altitude_units = in.readString();
		this.Odometer_km = in.readDouble();
		this.Odometer = in.readDouble();
		this.Odometer_units = in.readString();
		this.Address = in.readString();
		this.Index = in.readInt();
	}

	/**
	 * The static factory Android requires to rebuild TrailInformation objects and arrays from a
	 * Parcel; it calls the Parcel constructor for each object.
	 */
	public static final Parcelable.Creator<TrailInformation> CREATOR = new Parcelable.Creator<TrailInformation>() {
		@Override
		public TrailInformation createFromParcel(Parcel source) {
			return new TrailInformation(source);
		}

		@Override
		public TrailInformation[] newArray(int size) {
			return new TrailInformation[size];
		}
	};

	@Override
	public int compareTo(TrailInformation another) {
		// Returns -1, 0 or 1 from Timestamp alone, in ascending order; for timestamps 100 and 200,
		// the first point gets -1. Points with equal timestamps compare as 0 whatever their other
		// fields hold, and because Collections.sort is stable it leaves such points in their
		// existing order. Explicit comparisons are used instead of subtraction, so widely
		// separated int values cannot overflow into the wrong sign.
		return this.getTimestamp() < another.getTimestamp() ? -1 : this.getTimestamp() == another.getTimestamp() ? 0 : 1;
	}
}

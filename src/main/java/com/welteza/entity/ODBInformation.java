/*
 * Carries one snapshot of vehicle diagnostic readings together with the account, device and
 * creation time they belong to. Every reading is kept as a String, so numbers, units and
 * formatting go in and come out exactly as the caller supplied them. Nothing here parses,
 * range-checks or converts a value. Each field has one getter and one setter that pass the
 * reference straight through, and a field that was never set reads as null.
 */
package com.welteza.entity;

public class ODBInformation {
	
	
	
	/**一.  发动机负荷*/
	private String engineLoad;
	
	/**二.  发动机冷却液 温度*/
	private String engineCoolantTemperature;
	
	/**三.  发动机转速*/
	private String engineRPM;
	
	/**四.  里程表读数*/
	private String totalDistance;

	/**五.  车速*/
	private String vehicleSpeed;
	
	/**六.  进气温度*/
	private String intakeAirTemperature;
	
	/**七.  空气流量*/
	private String MAF;
	
	/**八.  节气门位置*/
	private String throttlePosition;
	
	/**九.  设备电源电压*/
	private String moduleVoltage;
	
	/**十.  环境温度*/
	private String ambientTemperature;
	
	/**十一.  长期燃油调整*/
	private String longTermFuelTrim;
	
	/**十二.  点火提前*/
	private String timingAdvance;
	
	/**十三.  歧管绝对气压*/
	private String MAP;
	
	/** 十四.  燃油经济性(瞬时油耗) */
	private String fuelEconLPH;
	
	/** 十五.  １００公里所需的燃油 */
	private String fuelEconLPKM;
	
	/** 十六.  燃油液位 */
	private String fuelLevel;
	
	/** accountId */
	private String account_id;
	
	/** UDID */
	private String device_id;
	
	/** 创建时间 */
	private String timestamp;

	/**
	 * Readings are text, so a caller that compares or charts them must parse them itself; for
	 * example, "45.1" and "45.10" are different strings here even though they hold the same
	 * number.
	 */
	public String getEngineLoad() {
		return engineLoad;
	}

	public void setEngineLoad(String engineLoad) {
		this.engineLoad = engineLoad;
	}

	public String getEngineCoolantTemperature() {
		return engineCoolantTemperature;
	}

	public void setEngineCoolantTemperature(String engineCoolantTemperature) {
		this.engineCoolantTemperature = engineCoolantTemperature;
	}

	public String getEngineRPM() {
		return engineRPM;
	}

	public void setEngineRPM(String engineRPM) {
		this.engineRPM = engineRPM;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getVehicleSpeed() {
		return vehicleSpeed;
	}

	public void setVehicleSpeed(String vehicleSpeed) {
		this.vehicleSpeed = vehicleSpeed;
	}

	public String getIntakeAirTemperature() {
		return intakeAirTemperature;
	}

	public void setIntakeAirTemperature(String intakeAirTemperature) {
		this.intakeAirTemperature = intakeAirTemperature;
	}

	public String getMAF() {
		return MAF;
	}

	/**
	 * The parameter name differs from the field name only in case, so this plain assignment
	 * reaches the field without needing this.
	 */
	public void setMAF(String mAF) {
		MAF = mAF;
	}

	public String getThrottlePosition() {
		return throttlePosition;
	}

	public void setThrottlePosition(String throttlePosition) {
		this.throttlePosition = throttlePosition;
	}

	public String getModuleVoltage() {
		return moduleVoltage;
	}

	public void setModuleVoltage(String moduleVoltage) {
		this.moduleVoltage = moduleVoltage;
	}

	public String getAmbientTemperature() {
		return ambientTemperature;
	}

	public void setAmbientTemperature(String ambientTemperature) {
		this.ambientTemperature = ambientTemperature;
	}

	public String getLongTermFuelTrim() {
		return longTermFuelTrim;
	}

	public void setLongTermFuelTrim(String longTermFuelTrim) {
		this.longTermFuelTrim = longTermFuelTrim;
	}

	public String getTimingAdvance() {
		return timingAdvance;
	}

	public void setTimingAdvance(String timingAdvance) {
		this.timingAdvance = timingAdvance;
	}

	public String getMAP() {
		return MAP;
	}

	/**
	 * Follows the same pattern as setMAF: the parameter starts with a lowercase letter and is
	 * assigned to the uppercase field MAP.
	 */
	public void setMAP(String mAP) {
		MAP = mAP;
	}
	
	/**
	 * The two fuel-economy values are stored independently, and setting one never recomputes the
	 * other.
	 */
	public String getFuelEconLPH() {
		return fuelEconLPH;
	}

	public void setFuelEconLPH(String fuelEconLPH) {
		this.fuelEconLPH = fuelEconLPH;
	}

	public String getFuelEconLPKM() {
		return fuelEconLPKM;
	}

	public void setFuelEconLPKM(String fuelEconLPKM) {
		this.fuelEconLPKM = fuelEconLPKM;
	}

	public String getFuelLevel() {
		return fuelLevel;
	}

	public void setFuelLevel(String fuelLevel) {
		this.fuelLevel = fuelLevel;
	}

	/**
	 * The account, device and timestamp fields link this reading to its owner and to the moment it
	 * was captured; like the readings, they are unvalidated strings.
	 */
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

	/**
	 * The creation time is text rather than a number, so sorting snapshots by it works only as
	 * well as the string format the caller chooses.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

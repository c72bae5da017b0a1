/*
 * Read by CheckUpdataUtil, which offers the update only when version exceeds the installed
 * versionCode and url is not null. A null versionName or description falls back to the number or
 * to empty text. flag can be set but has no getter.
 */
package com.brarolia.gts.dto;

/**
 * Reply of latestversion: the newest Android build. version is its versionCode, url where the
 * APK is downloaded from, description what the update brings.
 */
public class VersionDto {
	private boolean flag;
	private int version;
	private String versionName;
	private String url;
	private String description;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}

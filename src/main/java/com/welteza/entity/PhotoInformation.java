/*
 * Holder for one captured file's record, with accountId and deviceId tying it to its owner and its
 * device. The time is kept twice, as epoch milliseconds and as text. Nothing here keeps the two in
 * step, so a caller that sets one must also set the other.
 */
package com.welteza.entity;

/**
 * A picture (fileType 1) or video (fileType 2) taken from a device. fileTimestamp is when it was
 * taken in milliseconds, fileTime the same moment as "yyyy-MM-dd HH:mm:ss".
 */
public class PhotoInformation {

	private String accountId;
	private String deviceId;
	private String filePath;
	private String fileName;
	/**
	 * DateUtil.LongToString with "yyyy-MM-dd HH:mm:ss" derives fileTime from this value in the
	 * default time zone.
	 */
	private long fileTimestamp;
	/**
	 * ImageLoader compares this with SQLConfig.FILE_PICTURE to choose between decoding a picture
	 * and making a video thumbnail.
	 */
	private int fileType;
	private String fileTime;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileTimestamp() {
		return fileTimestamp;
	}

	public void setFileTimestamp(long fileTimestamp) {
		this.fileTimestamp = fileTimestamp;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFileTime() {
		return fileTime;
	}

	public void setFileTime(String fileTime) {
		this.fileTime = fileTime;
	}
}

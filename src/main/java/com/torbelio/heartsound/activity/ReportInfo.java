/*
 * Holder for one test report's type, time, heart rate and file path, all kept as strings with
 * plain getters and setters and no checks on the values.
 */
package com.torbelio.heartsound.activity;

public class ReportInfo {
	private String testType;
	private String heartRate;
	private String filePath;
	private String time;

	/**
	 * The no-argument constructor leaves all four fields null until their setters are called.
	 */
	public ReportInfo() {
	}

	/**
	 * Parameter order is testType, time, heartRate, filePath, which differs from the field order
	 * above.
	 */
	public ReportInfo(String testType, String time, String heartRate, String filePath) {
		this.testType = testType;
		this.time = time;
		this.heartRate = heartRate;
		this.filePath = filePath;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

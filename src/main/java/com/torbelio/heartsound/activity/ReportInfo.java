package com.torbelio.heartsound.activity;

/**
 * Plain holder for report text. With the no-argument constructor every field stays null until set.
 */
public class ReportInfo {
	private String name;
	private String detail;
	private String note;
	private String summary;

	public ReportInfo() {
	}

	/**
	 * Parameter order is name, summary, detail, note, which differs from the field order above.
	 */
	public ReportInfo(String name, String summary, String detail, String note) {
		this.name = name;
		this.summary = summary;
		this.detail = detail;
		this.note = note;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}

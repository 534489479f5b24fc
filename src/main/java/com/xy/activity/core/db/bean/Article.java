package com.xy.activity.core.db.bean;

/**
 * Article title on a plate, with its serial number within the plate.
 */
public class Article {

	private String serialNo;
	private String title;

	/**
	 * serialNo can be set but is never read here.
	 */
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Carries a flash news detail's title, contents, date and image as strings. Date and image can be
 * set but have no getters, so only title and contents are ever read back.
 */
package com.xy.activity.core.db.bean;

/**
 * 快讯 detail as returned by the flash detail protocol.
 */
public class FlashArticle {

	private String title;
	private String contents;
	private String date;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

/*
 * Holds one list entry's id, title, creation time and thumbnail as strings, filled through
 * setters. createTime has no getter, so only id, title and thumbnail are read back.
 */
package com.xy.activity.core.db.bean;

/**
 * Journal entry of the 襄阳制造 list.
 */
public class XiangYangJournal {

	private String id;
	private String title;
	private String createTime;
	private String thumbnail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}

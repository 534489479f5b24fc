/*
 * Holds one video's title, creation time, content, cover image path and page URL as plain strings,
 * each with a getter and a setter. Nothing is parsed or checked here, so a value that is never set
 * stays null.
 */
package com.xy.activity.core.db.bean;

/**
 * One 最襄阳 video: original is the cover image path, path the video page URL.
 */
public class ZuixiangYangVideoItem {

	private String title;
	private String createTime;
	private String content;
	private String original;
	private String path;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

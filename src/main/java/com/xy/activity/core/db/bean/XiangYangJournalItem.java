/*
 * Holds one journal's text fields and its picture list, filled through setters; only title and the
 * picture list have getters. Picture is an inner, non-static class, so each Picture must be
 * created from an existing item, as item.new Picture(), and keeps a reference to that item.
 */
package com.xy.activity.core.db.bean;

import java.util.List;

/**
 * One 襄阳制造 journal with its pictures.
 */
public class XiangYangJournalItem {

	private String id;
	private String title;
	private String createTime;
	private String content;
	private List<Picture> plist;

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

	public void setContent(String content) {
		this.content = content;
	}

	public List<Picture> getPlist() {
		return plist;
	}

	public void setPlist(List<Picture> plist) {
		this.plist = plist;
	}

	/**
	 * Picture of the journal: path is the image path on the server, content its caption.
	 */
	public class Picture {
		/**
		 * thumbnail can be set but has no getter, so only path and content are read back.
		 */
		private String thumbnail;
		private String path;
		private String content;

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}

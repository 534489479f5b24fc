/*
 * Holds a topic's id, name and logo path, set either through the constructor or through setters.
 * It also nests Item, a separate holder for one flash entry of a topic list. Item is static, so it
 * is created without a Topic instance, as new Topic.Item(), and keeps no link back to any Topic.
 */
package com.xy.activity.core.db.bean;

/**
 * 专题, one row of wendaoTopic.
 */
public class Topic {

	/**
	 * Leaves id at 0 and name and logoPath null until the setters run.
	 */
	public Topic() {
	}

	public Topic(int id, String name, String logoPath) {
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
	}

	private int id;
	private String name;
	private String logoPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * 快讯 item of a topic list; source, when set, is the URL of the original page.
	 */
	public static class Item {
		/**
		 * Every field of Item starts as null and is filled one tag at a time by whoever parses the
		 * list.
		 */
		private String newsFlashId;
		private String title;
		private String image;
		private String abstractContent;
		private String source;

		public String getNewsFlashId() {
			return newsFlashId;
		}

		public void setNewsFlashId(String newsFlashId) {
			this.newsFlashId = newsFlashId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getAbstractContent() {
			return abstractContent;
		}

		public void setAbstractContent(String abstractContent) {
			this.abstractContent = abstractContent;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}
	}
}

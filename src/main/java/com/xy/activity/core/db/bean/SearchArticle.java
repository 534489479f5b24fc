/*
 * Mutable holder for one search or topic result, filled field by field through setters.
 * abstractContent, content and topic have setters but no getters, so what is stored there is not
 * read back through this class. Every field is a string, ids and type included, so comparisons
 * need string equality, for example "1".equals(getType()).
 */
package com.xy.activity.core.db.bean;

/**
 * One search or topic result. type is "0" for a paper article, "1" for a 快讯 (newsFlashId set)
 * and "2" for an external page at url.
 */
public class SearchArticle {

	private String articleId;
	private String title;
	private String abstractContent;
	private String content;
	private String data;
	private String image;
	private String topic;
	/**
	 * Kept as plain text, so a kind is recognised only by the exact string "0", "1" or "2"; the
	 * setter does no trimming or checking.
	 */
	private String type;
	private String url;
	/**
	 * Meaningful only when type is "1"; for the other kinds nothing here sets it, so it may stay
	 * null.
	 */
	private String newsFlashId;
	private String productId;
	private String productName;
	private String volumeId;
	private String plateId;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAbstractContent(String abstractContent) {
		this.abstractContent = abstractContent;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNewsFlashId() {
		return newsFlashId;
	}

	public void setNewsFlashId(String newsFlashId) {
		this.newsFlashId = newsFlashId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}
}

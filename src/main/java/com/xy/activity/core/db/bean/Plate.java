package com.xy.activity.core.db.bean;

import java.util.List;

/**
 * 版面 of a volume; path is the plate's zip or page URL. subject is created with the plate, so
 * the parser can fill its id and name directly.
 */
public class Plate {

	private int id;
	private String name;
	private String path;
	private String thumbnail;
	private String productName;
	private int isExistRegion;
	/**
	 * Never null. It is created here and no setter replaces it, so callers can fill the returned
	 * Subject in place.
	 */
	private Subject subject = new Subject();
	/**
	 * region and listArticles stay null until set, unlike subject.
	 */
	private List<Region> region;
	private List<Article> listArticles;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getIsExistRegion() {
		return isExistRegion;
	}

	public void setIsExistRegion(int isExistRegion) {
		this.isExistRegion = isExistRegion;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setRegion(List<Region> region) {
		this.region = region;
	}

	public List<Article> getListArticles() {
		return listArticles;
	}

	public void setListArticles(List<Article> listArticles) {
		this.listArticles = listArticles;
	}
}

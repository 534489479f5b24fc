/*
 * Holds one saved favourite article as a read-only value. The constructor sets all ten fields and
 * only getters are exposed, so a Favourite cannot change after it is built. The row id _id and
 * dateCreation have no getters, so callers can read back only the article-level fields.
 */
package com.xy.activity.core.db.bean;

/**
 * 收藏, one row of wendaofavourite; id is the article id, _id the row id.
 */
public class Favourite {

	/**
	 * Arguments must follow the field order below. Swapping two String arguments, such as
	 * originPath and internetpath, still compiles and silently stores each value in the wrong
	 * field.
	 */
	public Favourite(int _id, String id, String title, String paperName,
			String favouritePath, String originPath, String internetpath,
			String summary, String dateCreation, String plateId) {
		this._id = _id;
		this.id = id;
		this.title = title;
		this.paperName = paperName;
		this.favouritePath = favouritePath;
		this.originPath = originPath;
		this.internetpath = internetpath;
		this.summary = summary;
		this.dateCreation = dateCreation;
		this.plateId = plateId;
	}

	private int _id;
	private String id;
	private String title;
	private String paperName;
	private String favouritePath;
	private String originPath;
	private String internetpath;
	private String summary;
	private String dateCreation;
	private String plateId;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPaperName() {
		return paperName;
	}

	public String getFavouritePath() {
		return favouritePath;
	}

	public String getOriginPath() {
		return originPath;
	}

	public String getInternetpath() {
		return internetpath;
	}

	public String getSummary() {
		return summary;
	}

	public String getPlateId() {
		return plateId;
	}
}

package com.xy.activity.core.db.bean;

/**
 * 关注的个刊, one row of wendaoRss; id is the paper id, _id the row id, which orders the list.
 * volumelId and volumelName are the paper's latest volume, joined from wendaoPaper.
 */
public class Rss {

	public Rss() {
	}

	/**
	 * volumelId and volumelName are not arguments. They stay null until their setters run.
	 */
	public Rss(int _id, int id, String name, String imgUrl) {
		this._id = _id;
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
	}

	/**
	 * _id orders the list, while id identifies the paper. Match papers on id, not _id.
	 */
	private int _id;
	private int id;
	private String name;
	private String imgUrl;
	private String volumelId;
	private String volumelName;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVolumelId() {
		return volumelId;
	}

	public void setVolumelId(String volumelId) {
		this.volumelId = volumelId;
	}

	public void setVolumelName(String volumelName) {
		this.volumelName = volumelName;
	}
}

package com.xy.activity.core.db.bean;

/**
 * Hot region of a plate: its id, position and size as sent by the server, and the path it
 * links to.
 */
public class Region {

	/**
	 * Position and size stay strings as received. Nothing here parses them, so a missing or
	 * non-numeric value is kept as given.
	 */
	private String id;
	private String left;
	private String top;
	private String width;
	private String height;
	private String path;

	public void setId(String id) {
		this.id = id;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

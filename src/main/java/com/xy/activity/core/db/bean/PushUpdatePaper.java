package com.xy.activity.core.db.bean;

import java.util.List;

/**
 * Paper with newly published volumes from the push service, one row of wendaoPushUpdatePaper.
 * volumels holds the pushed volumes; volumelIds, volumelNames and volumelDates are their ids,
 * names and publish dates joined with ",", as stored.
 */
public class PushUpdatePaper {

	public PushUpdatePaper() {
	}

	/**
	 * Built from stored columns. volumels is not set and stays null, and the joined strings are
	 * not split here.
	 */
	public PushUpdatePaper(int id, String name, String date,
			String volumelIds, String volumelNames, String volumelDates) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.volumelIds = volumelIds;
		this.volumelNames = volumelNames;
		this.volumelDates = volumelDates;
	}

	private int id;
	private String name;
	private String date;
	/**
	 * volumels and the three joined strings are separate fields. Setting one does not update the
	 * others, so keep them in step by hand.
	 */
	private List<Volumel> volumels;
	private String volumelIds;
	private String volumelNames;
	private String volumelDates;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Volumel> getVolumels() {
		return volumels;
	}

	public void setVolumels(List<Volumel> volumels) {
		this.volumels = volumels;
	}

	public String getVolumelIds() {
		return volumelIds;
	}

	public void setVolumelIds(String volumelIds) {
		this.volumelIds = volumelIds;
	}

	public String getVolumelNames() {
		return volumelNames;
	}

	public void setVolumelNames(String volumelNames) {
		this.volumelNames = volumelNames;
	}

	public String getVolumelDates() {
		return volumelDates;
	}

	/**
	 * setVolumelDetas sets volumelDates, the field that getVolumelDates returns.
	 */
	public void setVolumelDetas(String volumelDates) {
		this.volumelDates = volumelDates;
	}
}

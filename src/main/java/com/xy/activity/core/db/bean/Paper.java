/*
 * Mutable value for one paper. The no-argument constructor plus setters let code fill a Paper
 * piece by piece, while the full constructor sets every scalar field at once. Neither constructor
 * sets areas, categorys or topics, so those stay null until their setters run and callers must
 * check for null before iterating. Prices are kept as the strings supplied, and pay, isExistRegion
 * and type as ints, with no conversion or validation here.
 */
package com.xy.activity.core.db.bean;

import java.util.Date;
import java.util.List;

/**
 * 个刊, one row of wendaoPaper; areas, categorys and topics come from the server and are stored in
 * the wendaoPaperArea, wendaoPaperCategory and wendaoPaperTopic tables.
 */
public class Paper {

	/**
	 * Leaves every field at its default: 0 for the ints, and null for the strings, the Date and
	 * the three lists.
	 */
	public Paper() {
	}

	/**
	 * Arguments follow the column order of wendaoPaper.
	 */
	public Paper(int id, String name, String logoPath, String imgPath,
			Date updateTime, String versionId, String versionName,
			int orderId, int pay, String volumePrice, String monthPrice,
			String quarterPrice, String semiyearlyPrice, String yearPrice,
			int isExistRegion, int plateNum, int type, String summary) {
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
		this.imgPath = imgPath;
		this.updateTime = updateTime;
		this.versionId = versionId;
		this.versionName = versionName;
		this.orderId = orderId;
		this.pay = pay;
		this.volumePrice = volumePrice;
		this.monthPrice = monthPrice;
		this.quarterPrice = quarterPrice;
		this.semiyearlyPrice = semiyearlyPrice;
		this.yearPrice = yearPrice;
		this.isExistRegion = isExistRegion;
		this.plateNum = plateNum;
		this.type = type;
		this.summary = summary;
	}

	private int id;
	private String name;
	private String logoPath;
	private String imgPath;
	/**
	 * The Date reference is stored and returned as is, so a caller that mutates the object from
	 * getUpdateTime also changes this Paper.
	 */
	private Date updateTime;
	private String versionId;
	private String versionName;
	private int orderId;
	private int pay;
	private String volumePrice;
	private String monthPrice;
	private String quarterPrice;
	private String semiyearlyPrice;
	private String yearPrice;
	private int isExistRegion;
	private int plateNum;
	private int type;
	private String summary;
	/**
	 * These lists stay null until setAreas, setCategorys or setTopics is called. Each setter
	 * stores the given list itself, so later changes made to that list through the caller's
	 * reference show up here.
	 */
	private List<Area> areas;
	private List<Category> categorys;
	private List<Topic> topics;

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

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public String getVolumePrice() {
		return volumePrice;
	}

	public void setVolumePrice(String volumePrice) {
		this.volumePrice = volumePrice;
	}

	public String getMonthPrice() {
		return monthPrice;
	}

	public void setMonthPrice(String monthPrice) {
		this.monthPrice = monthPrice;
	}

	public String getQuarterPrice() {
		return quarterPrice;
	}

	public void setQuarterPrice(String quarterPrice) {
		this.quarterPrice = quarterPrice;
	}

	public String getSemiyearlyPrice() {
		return semiyearlyPrice;
	}

	public void setSemiyearlyPrice(String semiyearlyPrice) {
		this.semiyearlyPrice = semiyearlyPrice;
	}

	public String getYearPrice() {
		return yearPrice;
	}

	public void setYearPrice(String yearPrice) {
		this.yearPrice = yearPrice;
	}

	public int getIsExistRegion() {
		return isExistRegion;
	}

	public void setIsExistRegion(int isExistRegion) {
		this.isExistRegion = isExistRegion;
	}

	public int getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(int plateNum) {
		this.plateNum = plateNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public List<Category> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<Category> categorys) {
		this.categorys = categorys;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
}

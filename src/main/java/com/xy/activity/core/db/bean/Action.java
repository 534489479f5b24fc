/*
 * Holds one user action record whose fields mirror the 25 columns of the action table, whose
 * create and drop statements it carries as constants. Records are built either through the
 * 25-argument constructor or through the no-arg constructor plus setters; getters and setters
 * store and return references without checks. It implements Serializable so whole instances can be
 * serialized.
 */
package com.xy.activity.core.db.bean;

import java.io.Serializable;

public class Action implements Serializable {
	/**
	 * A fixed value keeps the stream identity stable, so recompiling without field changes does
	 * not break deserialization of stored instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Same name as the table created by SQL_WENDAO_ACTION and dropped by SQL_DROP.
	 */
	private static final String TABLENAME = "action";
	/**
	 * These String fields start as "", so an Action from the no-arg constructor returns empty
	 * strings rather than null from most getters.
	 */
	private String operationTimes="";
	private String specialTopicName="";
	private String newsFlashId="";
	private String notificationState="";
	private String advertisementId="";
	private String newsFlash="";
	private String position="";
	
	
	public String getAdvertisementId() {
		return advertisementId;
	}
	public void setAdvertisementId(String advertisementId) {
		this.advertisementId = advertisementId;
	}
	/**
	 * notificationstate is declared varchar(2) in the schema, the narrowest column in the table.
	 */
	public String getNotificationState() {
		return notificationState;
	}
	public void setNotificationState(String notificationState) {
		this.notificationState = notificationState;
	}


	
    /**
     * Defaults to 0 until set.
     */
    private int id;
    private String actionId="";
	private String productId="";
	private String product="";
	private String plateId="";
	private String plate="";
	private String articleId="";
	private String article="";
	private String regionId="";
	private String region="";
	private String shareId="";
	/**
	 * Unlike its neighbours, time has no "" default, so getTime returns null on a record built
	 * with the no-arg constructor.
	 */
	private String time;
	private String volumeId="";
	private String volume="";
	private String index="";
	private String pushId="";
	private String push="";
	private String retentiontime="";


	
	/**
	 * Both newsFlash and position are Strings, so swapping the last two arguments compiles and
	 * stores each value in the other field.
	 */
	public Action(int id,String actionId,String productId,String product,String plateId,String plate,String articleId,
			String article,String regionId,String region,String shareId,String time,String volumeId,String volume,
			String index,String pushId,String push,String retentiontime,String operationTimes,String specialtopicname,String newsflashId,
			String notificationState,String advertisementId,String newsFlash,String position ) {
		this.id=id;
		this.actionId = actionId;
		this.productId = productId;
		this.product = product;
		this.plateId = plateId;
		this.plate = plate;
		this.articleId = articleId;
		this.article = article;
		this.regionId = regionId;
		this.region = region;
		this.shareId=shareId;
		this.time=time;
		this.volumeId=volumeId;
		this.volume=volume;
		this.index=index;
		this.pushId=pushId;
		this.push=push;
		this.retentiontime=retentiontime;
		this.operationTimes=operationTimes;
		// The lower-case parameters specialtopicname and newsflashId fill specialTopicName and
		// newsFlashId.
		this.specialTopicName=specialtopicname;
		this.newsFlashId=newsflashId;
		this.notificationState=notificationState;
		this.advertisementId=advertisementId;
		this.advertisementId=advertisementId;
		this.advertisementId=advertisementId;
		this.position=position;
		this.newsFlash=newsFlash;
	}
	/**
	 * Leaves every field at its declared default: "" for most strings, null for time, 0 for id.
	 */
	public Action(){
		
	}
	/**
	 * Creates the action table with _id as integer primary key and 24 varchar columns; the
	 * statement has no IF NOT EXISTS, so running it on an existing table fails unless SQL_DROP
	 * runs first.
	 */
	public static final String SQL_WENDAO_ACTION = "create table " +
	"action(_id integer primary key," +
	"actionid varchar(30)," +
	"productid varchar(30)," +
	"product varchar(50)," +
	"plateid varchar(30)," +
	"plate varchar(50)," +
	"articleid varchar(50)," +
	"article varchar(50)," +
	"regionid varchar(30)," +
	"region varchar(50)," +
	"shareid varchar(30)," +
	"time varchar(30)," +
	"volumeid varchar(30)," +
	"volume varchar(50)," +
	"rmindex varchar(10)," +
	"pushid varchar(50)," +
	"push varchar(60)," +
	"retentiontime varchar(100)," +
	"operationTimes varchar(10)," +
	"specialtopicname varchar(10)," +
	"newsflashid varchar(10)," +
	"notificationstate varchar(2)," +
	"advertisementid varchar(20)," +
	"newsflash varchar(20)," +
	"position varchar(20))";
	/**
	 * Runs without error when the table is absent because of IF EXISTS, so it can precede
	 * SQL_WENDAO_ACTION when rebuilding the schema.
	 */
	public static final String SQL_DROP="DROP TABLE IF EXISTS action";

	
	public int getId() {
		return id;
	}
	/**
	 * Setters store the given reference as is: passing null replaces the "" default and later
	 * shows as "null" in toString.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPlateId() {
		return plateId;
	}
	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getShareId() {
		return shareId;
	}
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}

	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getVolumeId() {
		return volumeId;
	}
	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}
	public String getIndex() {
		return index;
	}
	/**
	 * The schema lists rmindex where this field sits in the constructor's order, and has no column
	 * named index.
	 */
	public void setIndex(String index) {
		this.index = index;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getPush() {
		return push;
	}
	public void setPush(String push) {
		this.push = push;
	}
	public String getRetentiontime() {
		return retentiontime;
	}
	public void setRetentiontime(String retentiontime) {
		this.retentiontime = retentiontime;
	}
	
	public String getOperationTimes() {
		return operationTimes;
	}
	public void setOperationTimes(String operationTimes) {
		this.operationTimes = operationTimes;
	}
	public String getNewsFlash() {
		return newsFlash;
	}
	public void setNewsFlash(String newsFlash) {
		this.newsFlash = newsFlash;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}

	
	/**
	 * Builds "Action [name=value, ...]"; entries from operationTimes on put a space after '=', so
	 * text split on '=' needs trimming.
	 */
	@Override
	public String toString() {
		return "Action [actionId=" + actionId + ", article=" + article
				+ ", articleId=" + articleId + ", id=" + id + ", index="
				+ index + ", plate=" + plate + ", plateId=" + plateId
				+ ", product=" + product + ", productId=" + productId
				+ ", push=" + push + ", pushId=" + pushId + ", region="
				+ region + ", regionId=" + regionId + ", shareId=" + shareId
				+ ", time=" + time+ ", volume=" + volume
				+ ", volumeId=" + volumeId +", operationTimes= "+  operationTimes
				+", specialTopicName= " +specialTopicName
				+", newsFlashId= "+newsFlashId+", notificationState= "+  notificationState
				+", advertisementId= "+  advertisementId
				+", newsFlash= "+ newsFlash
				+", position= "+ position
				+ "]";
	}
	public String getSpecialTopicName() {
		return specialTopicName;
	}
	public void setSpecialTopicName(String specialTopicName) {
		this.specialTopicName = specialTopicName;
	}
	public String getNewsFlashId() {
		return newsFlashId;
	}
	public void setNewsFlashId(String newsFlashId) {
		this.newsFlashId = newsFlashId;
	}
	
	
}

/*
 * Absolute directory paths for the app's files, each built by string concatenation under a root
 * folder on external storage and fixed once when the class loads. Cache, offline-center and temp
 * areas sit under dot-prefixed folders, while log, upgrade and favourite sit directly under the
 * root. The deprecated constants keep paths of an earlier layout under the same root.
 */
package com.xy.activity.core;

import android.os.Environment;

/**
 * 文件目录提供程序
 * 
 */
public class FileDirProvider {

	/** 云阅读目录根 */
	public static final String ROOT = Environment.getExternalStorageDirectory() + "/wendao";
	/** 云阅读日志目录 */
	public static final String LOG = ROOT + "/log";
	/** 云阅读升级目录 */
	public static final String UPGRADE = ROOT + "/upgrade";
	
	/** 云阅读缓存目录根 */
	public static final String CACHE = ROOT + "/.cache";
	/** 云阅读下载缓存目录 */
	public static final String DOWNLOAD = CACHE + "/.download";
	/** 云阅读临时目录根 */
	public static final String ETC = ROOT + "/.etc";
	/** 收藏夹文件缓存 */
	public static final String FAVOURITE = ROOT + "/favourite";
	/** 版报Logo缓存 */
	public static final String PAPER_LOGO_CACHE = CACHE + "/paper_logo_cache";
	/** 广告Logo缓存 */
	public static final String ADS_LOGO_CACHE = CACHE + "/ads_logo_cache";
	/** 生活热点缓存 */
	public static final String HOT_REGION_CACHE = CACHE + "/hot_region_cache";
	/** 生活热点数据缓存 */
	public static final String HOT_REGION_DATA_CACHE = HOT_REGION_CACHE + "/datas";
	/** 生活热点文件缓存 */
	public static final String HOT_REGION_FILE_CACHE = HOT_REGION_CACHE + "/files";
	
	/** 离线中心目录根 **/
	public static final String OFFLINE_CENTER = ROOT + "/.offline";
	/** 下载中心下载目录 **/
	public static final String DOWNLOAD_CENTER = OFFLINE_CENTER + "/download";
	/** 下载中心生活热点目录 **/
	public static final String OFFLINE_CENTER_REGION_FILES = OFFLINE_CENTER + "/regionFiles";
	/** 下载中心临时目录 **/
	public static final String DOWNLOAD_CENTER_TEMP = OFFLINE_CENTER + "/temp";
	
	/** 预览缓存目录 */
	public static final String PREVIEW = CACHE + "/.preview"; 
	
	/** 旧目录 **/
	@Deprecated
	public static final String DeprecatedCache = ROOT + "/cache";
	/**
	 * Plain "download" directly under the root, unlike DOWNLOAD, which sits under the dot-prefixed
	 * cache folder.
	 */
	@Deprecated
	public static final String DeprecatedDownload = ROOT + "/download";
	@Deprecated
	public static final String DeprecatedTmp = ROOT + "/tmp";
	/**
	 * Resolves to the same string as FAVOURITE, so both constants name one directory.
	 */
	@Deprecated
	public static final String DeprecatedFavourite = ROOT + "/favourite";
	@Deprecated
	public static final String DeprecatedMenuCache = ROOT + "/nav_menu";
	/**
	 * Differs from OFFLINE_CENTER only by lacking the leading dot in the folder name.
	 */
	@Deprecated
	public static final String DeprecatedOffline = ROOT + "/offline";
	@Deprecated
	public static final String DeprecatedRemind = ROOT + "/remind";
	
}

/*
 * Holds shared application objects: the module manager, an HTTP API, the topic items and a
 * DBHelper, plus static factories for the HTTP API and access to the cache singleton. The
 * no-argument constructor leaves the module manager null until init() runs, while the constructor
 * that takes an API sets both fields. The DBHelper is set from outside and returned as given.
 */
package com.xy.activity.component.module.xyyb;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.util.Logger;

import java.util.List;

public class ZChat {
    
    public static final String AUTHORITY = "com.zchat.android.provider.DBContentProvider";
  public static final String ZCHAT_HOST = "192.168.1.56";
  public static final int ZCHAT_PORT = 5222;
  public static final String ZCHAT_DOMAIN = "xxx.com";
    public static final String ZCHAT_SERVER = "http://xxx.xxxx.com";
  public static final boolean DEBUG = true;
  private static final String TAG = "ZChat";
  private ModuleManager moduleManager;
  private ZChatHttpApi mHttpApi;
  private List<TopicItem> topicItems;
  
  public ZChat() {
      
  }
  
  /**
   * Must follow the no-argument constructor, or getModuleManager returns null.
   */
  public void init() {
      moduleManager = ModuleManagerImple.getInstance();
  }
  
  public ZChat(ZChatHttpApi httpApi) {
	super();
	this.mHttpApi = httpApi;
	moduleManager = ModuleManagerImple.getInstance();
}

public List<TopicItem> getTopicItems() {
	return topicItems;
}

public void setTopicItems(List<TopicItem> topicItems) {
	this.topicItems = topicItems;
}

public static final ZChatHttpApi createHttpApi(String domain, String clientVersion,
		    boolean useOAuth) {
		Logger.info("ZChat-createHttpApi");
		return new ZChatHttpApi(domain, clientVersion, useOAuth);
  }
  
  /**
   * Fills in ZCHAT_DOMAIN as the domain.
   */
  public static final ZChatHttpApi createHttpApi(String clientVersion, boolean useOAuth) {
	  return createHttpApi(ZCHAT_DOMAIN, clientVersion, useOAuth);
  }
  
  private DBHelper dbHelper;
  
  public void setDbHelper(DBHelper dbHelper) {
      this.dbHelper = dbHelper;
  }
  
  public DBHelper getDbHelper() {
      return this.dbHelper;
  }
  
  public static Cache getCache() {
      return CacheManagerImple.getInstance();
  }
  
  public ModuleManager getModuleManager() {
      return moduleManager;
  }
}

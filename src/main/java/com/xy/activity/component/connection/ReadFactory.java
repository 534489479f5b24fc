/*
 * Holds the app's read status and broadcasts a read_status_changed intent when it is set, unless
 * the cached read_status value already equals the new status.
 */
package com.xy.activity.component.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;

public class ReadFactory {
	private static ReadFactory instance = new ReadFactory();
	private ReadStatus status = ReadStatus.online;
	
	private ReadFactory() {}
	
	public static ReadFactory getInstance() {
		return instance;
	}
	
	public synchronized void setStatus(Context context, ReadStatus status) {
		// Updated before the check, so the field changes even when no broadcast follows; with no
		// cache manager or no cached value a broadcast is always sent.
		this.status = status;
		
		CacheManager cacheMgr = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		if(cacheMgr != null) {
			Object obj = cacheMgr.getCachePool().get("read_status");
			if(obj != null) {
				Log.i("ReadStatus", "Read status cache is : " + obj.toString());
				ReadStatus pre = ReadStatus.stringToEnum(obj.toString());
				if(pre == status) return;
			}
		}
		
		Log.i("ReadStatus", "Read status has changed to : " + status.toString());		
		Intent bc = new Intent("read_status_changed");
		context.sendBroadcast(bc);
	}
	
	public ReadStatus getStatus() {
		return status;
	}

}

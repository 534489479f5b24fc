/*
 * Empties the application service's shared cache pool, logging its size before and after. It then
 * ends the whole process with System.exit(0), so nothing in this process runs after the receiver
 * returns.
 */
package com.xy.activity.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.core.util.Logger;

public class ClearCacheReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("begin receive ClearCacheReceiver.");
		Log.e("receiver", DefaultApplicationServiceImpl.cacheManager.getCachePool().size()+"");
		DefaultApplicationServiceImpl.cacheManager.getCachePool().clear();
		Log.e("receiver", DefaultApplicationServiceImpl.cacheManager.getCachePool().size()+"");
		Logger.debug("end receive ClearCacheReceiver.");
		System.exit(0);
	}
}

/*
 * On the read-status-changed broadcast, copies the current status from ReadFactory into the shared
 * cache pool under "read_status". If the cached value already matches, it returns early without
 * logging.
 */
package com.xy.activity.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;

public class ReadStatusReceiver extends BroadcastReceiver {

	public static final String READ_STATUS_CHANGED = "read_status_changed";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (action.equals(READ_STATUS_CHANGED))
		{
			if (action.equals(READ_STATUS_CHANGED))
			{
				CacheManager m = (CacheManager) InstanceFactory.getInstance().
										getInstance(DefaultCacheManager.class);
				
				if (m != null)
				{
					Object sta = m.getCachePool().get("read_status");
					if (sta != null)
					{
						Log.i("ReadStatus", "Read status cache is : " + sta.toString());
						// The cache holds the enum itself, so its toString form is converted back
						// with stringToEnum before comparing with the live status.
						ReadStatus status = ReadStatus.stringToEnum(sta.toString());
						if (status == ReadFactory.getInstance().getStatus())
						{
							return;
						}
					}
					
					// Reached when the cache had no value or a different one; overwrites it with
					// the current ReadStatus.
					m.getCachePool().put("read_status", ReadFactory.getInstance().getStatus());
				}
				
				Log.i("ReadStatusReceiver", "接收到改变阅读状态广播，将改为：" + ReadFactory.getInstance().getStatus());
			}
		}
	}

}

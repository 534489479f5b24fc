/*
 * Starts DefaultApplicationServiceImpl for any broadcast it receives; the intent's action is not
 * checked.
 */
package com.xy.activity.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;

public class OSBootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
		context.startService(service);
	}

}

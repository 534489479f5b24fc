/*
 * Tracks device connectivity on each broadcast. getCurrentState inspects the active network and
 * records the network type in the NetFactory singleton as a side effect. onReceive then records
 * available or unavailable from its result. Callers of getCurrentState therefore also change the
 * shared NetType.
 */
package com.xy.activity.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xy.activity.component.connection.NetFactory;
import com.xy.activity.component.connection.NetStatus;
import com.xy.activity.component.connection.NetType;

public class DeviceNetStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if(getCurrentState(context))
        {
			NetFactory.getInstance().setNetStatus(context, NetStatus.avaliable);
        }
        else
        {
        	NetFactory.getInstance().setNetStatus(context, NetStatus.unavaliable);
        }
	}
	
	/**
	 * Returns true whenever an active network exists, without checking whether it is actually
	 * connected. It returns false and sets NetType to none when there is none.
	 */
	public boolean getCurrentState(Context context)
	{
		boolean connected = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currNetworkInfo = connManager.getActiveNetworkInfo();
        if(currNetworkInfo == null)
        {
        	NetFactory.getInstance().setNetType(NetType.none);
        }
        else
        {
        	NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is chosen when it is connected, else Mobile when it exists; NetType is left
            // unchanged when neither applies.
            if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
            	NetFactory.getInstance().setNetType(NetType.wifi);
            else if(mobileNetworkInfo != null)
            	NetFactory.getInstance().setNetType(NetType.mobile);
            // Reached for any non-null active network. This holds even when neither the Wi-Fi nor
            // the mobile branch above updated the type.
            connected = true;
        }
        return connected;
	}
}

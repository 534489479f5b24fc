/*
 * Records the current network type and status. When the status becomes available, a new thread
 * runs server detection through AppNet and then flags BootActivity as detected; when it becomes
 * unavailable, the read status goes offline at once.
 */
package com.xy.activity.component.connection;

import android.content.Context;
import android.util.Log;

import com.xy.activity.app.entry.BootActivity;

public class NetFactory {
	private static NetFactory instance = new NetFactory();
	private NetType netType;
	private NetStatus netStatus;
	String TAG = "NetFactory";
	
	private NetFactory() {}
	
	public static NetFactory getInstance() {
		return instance;
	}
	
	public void setNetType(NetType type) {		
		Log.i(TAG, "Current net type is : " + type.toString());
		this.netType = type;
	}

	public void setNetStatus(final Context context, final NetStatus netStatus) {
		Log.i(TAG, "设置网络状态为：" + netStatus);
		this.netStatus = netStatus;
		if(this.netStatus == NetStatus.avaliable) {			
			new Thread() {
				public void run() {
					// setDetected runs only after this returns, including when detection fell back
					// to the CDMA server.
					AppNet.detectLinkedNet(context);
					
					//通知引导页面
					BootActivity.setDetected(true);
				}
			}.start();			
		} else if(this.netStatus == NetStatus.unavaliable) {
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		}
	}
	
	public NetType getCurrentNetType() {
		return netType;
	}

}

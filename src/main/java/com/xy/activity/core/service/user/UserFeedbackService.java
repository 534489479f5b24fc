/*
 * Sends user feedback, together with device details, to the server's feedback action on a
 * background thread. feedBack builds the parameters on the caller's thread. The thread then posts
 * them, closes the progress indicator and shows a toast with the result. Only on HTTP 200 does it
 * also send message 0 to the given handler.
 */
package com.xy.activity.core.service.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.util.Device;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * UserFeedback Service Implementation class.
 * 
 * 
 */

public class UserFeedbackService extends AbstractService {

	public UserFeedbackService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getDescription() {
		return "UserFeedback";
	}

	@Override
	public String getName() {
		return "UserFeedback";
	}

	@Override
	public void initialize() {
	}
	
	public void feedBack(final Context context,String msg,String phone,final Handler handler){
		
		// Reuses the connection manager registered in InstanceFactory; on first use it registers
		// the singleton so later calls find it.
		ConnectionManager ch=(ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (ch == null) {
			ch=DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(ch);
		}
		final ConnectionHandler requestHandler=ch.getConnectionHandler();
		
		StringBuffer mobileInfo = new StringBuffer();
		mobileInfo.append(" 厂商:").append(Device.manufacturer);
		mobileInfo.append(" 模式:").append(Device.model);
		mobileInfo.append(" 分辨率:").append(
				Resolution.getInstance().getScreenWidth() + "*"
						+ Resolution.getInstance().getScreenHeight());
		String mobileString = mobileInfo.toString();
		final Map<String, String> params=new HashMap<String, String>();
		// Each text value gets a trailing space, so a null msg or phone arrives as "null ".
		params.put("content", msg+" ");
		params.put("phone", phone+" ");
		params.put("deviceInfo", mobileString+" ");
		params.put("deciceId", Device.deviceId);
		
		new  Thread(){
			@Override
			public void run() {
				super.run();
				// code stays 0 when postParams throws, which leads to the failure toast.
				int code = 0;
				 try {
					 code  = requestHandler.postParams(AppNet.getLinkedNet()+"/wendao/nav/feedbackAction.action", params);
				} catch (ConnectionException e) {
					e.printStackTrace();
				}
				// Looper.prepare lets this worker thread create toasts; Looper.loop then processes
				// them and blocks until the looper quits.
				Looper.prepare();
				Helpers.closeProgress();
				if(code == HttpURLConnection.HTTP_OK){
				Toast.makeText(context,  "提交成功，感谢您的宝贵意见", 2000).show();
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
				
				}else{
					Toast.makeText(context,  "网络异常，意见未能提交", 2000).show();
				}
				Looper.loop();
			}

		}.start();

	}
}

/*
 * Handles the application's own boot broadcast. It marks the network available, starts the
 * application service, and starts two background threads. One thread waits 10 s, then runs the
 * first menu action on its own Looper. The other sends hardware info and then variable info.
 */
package com.xy.activity.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.xy.activity.app.entry.factory.MenuFactory;
import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.app.service.logic.SendActionDataLogic;
import com.xy.activity.component.connection.NetFactory;
import com.xy.activity.component.connection.NetStatus;

public class ApplicationBootReceiver extends BroadcastReceiver
{
    public static final String APPLICATION_BOOT = "application_boot";
    /**
     * This flag is set before the action is checked and never reset here. So only the first
     * broadcast this process receives is handled, whatever its action.
     */
    private static boolean loading = false;

	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		if (loading)
		{
			return;
		}
		
		loading = true;
		
		if (intent.getAction().equals(APPLICATION_BOOT))
		{
			Log.i("ApplicationBootReceiver", "Application has booted");
			NetFactory.getInstance().setNetStatus(context, NetStatus.avaliable);
			
			Intent service = new Intent(context, DefaultApplicationServiceImpl.class);
			context.startService(service);
			
			new Thread(){
				@Override
				public void run() {
					try{
						Thread.sleep(10000);
					}catch(InterruptedException ex){
						ex.printStackTrace();
					}
					
					// Looper.loop blocks, so this thread stays alive to process messages posted
					// while the menu action runs.
					Looper.prepare();
					MenuFactory.getInstance().menuAction(context, 0);
					Looper.loop();
				}
			}.start();
			
			new Thread(){
				public void run() {
					SendActionDataLogic.getInstace().sendHardwareInfo(context);
					SendActionDataLogic.getInstace().sendVariableInfo(context);
				};
			}.start();
		}
	}

}

/*
 * Base for product modules. It holds the remote application service interface and the database
 * helper in static fields shared by every subclass instance, and it supplies a connection callback
 * that sets or clears that service when a binding connects or disconnects.
 */
package com.xy.activity.component.module.xyyb;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.core.db.DBHelper;

/**
 * Module:产品模块
 */
public abstract class Module {

	/**
	 * Volatile so that a value written by the connection callback is visible to the waiting loops
	 * in subclasses.
	 */
	protected static volatile IApplicationService mService = null;
	protected static DBHelper dbHelper = null;

	static {
		// Runs when the class first loads, so LauncherApplication.zchat must already be set by
		// then.
		dbHelper = LauncherApplication.zchat.getDbHelper();
	}

	/**
	 * Because the service field is static, every connection writes the same field, and the most
	 * recent connect or disconnect decides it for all modules.
	 */
	public class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

	}

}

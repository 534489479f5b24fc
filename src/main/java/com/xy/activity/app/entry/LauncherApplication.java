/*
 * Sets up process-wide state when the application process starts. It publishes implementation
 * class names as system properties, registers a cache manager with InstanceFactory, starts a
 * background service, registers three broadcast receivers, and then sends the boot broadcast. It
 * also installs a crash handler and starts a worker thread. The static minstance and zchat fields
 * let other classes reach the running instance and its ZChat object. requestStartService depends
 * on onCreate having run first, because the worker handler is only created there.
 */
package com.xy.activity.app.entry;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xy.activity.app.bc.ApplicationBootReceiver;
import com.xy.activity.app.bc.DeviceNetStatusReceiver;
import com.xy.activity.app.bc.ReadStatusReceiver;
import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.component.module.xyyb.ZChat;
import com.xy.activity.component.module.xyyb.ZChatService;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.WeatherBean;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.service.DefaultServiceManager;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

public class LauncherApplication extends Application {

	public static final String TAG = LauncherApplication.class.getSimpleName();

	/**
	 * Set at the start of onCreate and static, so code without a Context can still reach the
	 * Application.
	 */
	public static LauncherApplication minstance = null;
	/**
	 * Stays null until loadZChat runs at the end of onCreate.
	 */
	public static ZChat zchat = null;
	private DBHelper dbHelper = null;
	/**
	 * The worker thread's looper backs mTaskHandler, so requests posted through
	 * requestStartService are handled off the main thread.
	 */
	private HandlerThread mTaskThread;
	private TaskHandler mTaskHandler;
	/**
	 * Kept on the Application so different screens can share the last weather data through the
	 * getter and setter.
	 */
	private WeatherBean mWeatherBean;

	@Override
	public void onCreate() {
		super.onCreate();
		
		minstance = this;
		// Published as system properties so any code in the process can look up, by key, which
		// implementation class to use through System.getProperty.
		System.setProperty("app_preference", "system");
		System.setProperty("cache_preference", "cache");
		System.setProperty("dbhelper", DBHelperImpl.class.getName());
		System.setProperty("module_manager", DefaultModuleManager.class.getName());
		System.setProperty("service_manager", DefaultServiceManager.class.getName());
		System.setProperty("cache_manager", DefaultCacheManager.class.getName());

		// The cache manager is registered as a live instance, while the other managers are only
		// named by property.
		CacheManager cacheManager = new DefaultCacheManager();
		InstanceFactory.getInstance().add(cacheManager);

		Intent service = new Intent(this, DefaultApplicationServiceImpl.class);
		startService(service);

		// The boot receiver is registered before the boot broadcast is sent below; reversing that
		// order would let the broadcast pass without reaching this receiver.
		IntentFilter filter = new IntentFilter("application_boot");
		ApplicationBootReceiver receiver = new ApplicationBootReceiver();
		registerReceiver(receiver, filter);

		IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		DeviceNetStatusReceiver netReceiver = new DeviceNetStatusReceiver();
		registerReceiver(netReceiver, netFilter);
		
		IntentFilter readStatusFilter = new IntentFilter();
		readStatusFilter.addAction("read_status_changed");
        ReadStatusReceiver readStatusReceiver = new ReadStatusReceiver();
        registerReceiver(readStatusReceiver, readStatusFilter);

		Intent applicationBootIntent = new Intent("application_boot");
		sendBroadcast(applicationBootIntent);
		
		// Becomes the default for every thread that has no handler of its own, including the
		// worker thread created next.
		ApplicationCrashHandler crashHandler = ApplicationCrashHandler.getInstance();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		mTaskThread = new HandlerThread("LauncherApplication-AsyncThread");
		mTaskThread.start();
		mTaskHandler = new TaskHandler(mTaskThread.getLooper());
		
		// ZChat is loaded last, after the receivers, the service, the crash handler and the worker
		// handler are all in place.
		loadZChat();
	}
	
	/**
	 * Posts the start request to the worker thread; mTaskHandler is null until onCreate has run.
	 */
	public void requestStartService(){
		mTaskHandler.sendMessage(mTaskHandler.obtainMessage(TaskHandler.MESSAGE_START_SERVICE));
	}
	
    /**
     * Runs on mTaskThread's looper. MESSAGE_UPDATE_USER has no case of its own, so it falls to
     * default and is ignored.
     */
    private class TaskHandler extends Handler {
        private static final int MESSAGE_START_SERVICE = 1;
        private static final int MESSAGE_UPDATE_USER = 2;

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_START_SERVICE: {
                	Intent service = new Intent(LauncherApplication.this, ZChatService.class);
                	startService(service);
                	break;
                }
                default:
                    break;
            }
        }
    }
	
	/**
	 * Gives zchat a new DBHelperImpl bound to this Application before calling init.
	 */
	private void loadZChat() {
		zchat = new ZChat();
		zchat.setDbHelper(new DBHelperImpl(this));
		zchat.init();
	}
	
	public static ZChat getZChat() {
	    return zchat;
	}

	
	public DBHelper getDbHelper() {
		return dbHelper;
	}
	

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.warn("Device is on low memory.");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	public WeatherBean getmWeatherBean() {
		return mWeatherBean;
	}

	public void setmWeatherBean(WeatherBean mWeatherBean) {
		this.mWeatherBean = mWeatherBean;
	}
}

/*
 * Android service that answers bound clients through an IApplicationService stub and starts an APK
 * download on one start request. Each stub method packs its arguments into a list, calls a logic
 * singleton with the service context, and casts the returned Object to a Map, List or Integer.
 * onCreate sets that context, and it also publishes the application's chat object and the default
 * preferences through static fields.
 */
package com.xy.activity.component.module.xyyb;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.app.service.logic.DefaultPlateDataServiceLogic;
import com.xy.activity.app.service.logic.DetectAppUpdateLogic;
import com.xy.activity.app.service.logic.HotRegionDataServiceLogic;
import com.xy.activity.app.service.logic.PlateDataServiceLogic;
import com.xy.activity.app.service.logic.PreviewHotRegionDataServiceLogic;
import com.xy.activity.app.service.logic.RegionResourceServiceLogic;
import com.xy.activity.app.service.logic.UserAuthLogic;
import com.xy.activity.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZChatService extends Service {
	
	protected static final boolean DEBUG = true;
	private static final String TAG = "ZChatService";
	
	/**
	 * Static so other classes can read the chat object; it stays null until onCreate runs.
	 */
	public static ZChat zchat;
	
	public static SharedPreferences mPrefs;
	
	private Context context;
	private LauncherApplication laucherApplication;
	
	/**
	 * Created with the service and returned by every onBind call, so all clients share it. Its
	 * methods use context, which is set in onCreate, and Android calls onCreate before onBind.
	 */
	private IApplicationService.Stub stub = new IApplicationService.Stub() {
		
		@SuppressWarnings("unchecked")
		@Override
		public Map test(List<String> param) throws RemoteException {
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Map loadPaper(String paperId) throws RemoteException {
			List<String> args = new ArrayList<String>();
			args.add(paperId);
			return (Map) PaperServiceLogic.getInstance().logic(context, args);
		}
		
		@Override
		public Map loadPaperDatas() throws RemoteException {
			// Passes null instead of a list, so no arguments reach this logic.
			return (Map) PaperDataServiceLogic.getInstance().logic(context, null);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Map loadDefaultPlateData(String code, String volumeId) throws RemoteException {
			List<String> args = new ArrayList<String>();
			args.add(code);
			args.add(volumeId);
			return (Map) DefaultPlateDataServiceLogic.getInstance().logic(context, args);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public int downloadRegionSrc(String src) throws RemoteException {
			List<String> args = new ArrayList<String>();
			args.add(src);
			// The logic's result is cast to Integer and unboxed into the int the interface
			// returns.
			return (Integer) RegionResourceServiceLogic.getInstance().logic(context, args);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Map loadPlateData(String paperId, String volumeId) throws RemoteException {
			List<String> args = new ArrayList<String>();
			args.add(paperId);
			args.add(volumeId);
			return (Map) PlateDataServiceLogic.getInstance().logic(context, args);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Map loadHotRegionDatas(String regions) throws RemoteException {
			List<String> args = new ArrayList<String>();
			args.add(regions);
			return (Map) HotRegionDataServiceLogic.getInstance().logic(context, args);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Map previewHotRegionDatas(String regions) throws RemoteException {
			List<String> args = new ArrayList<String>();
			args.add(regions);
			return (Map) PreviewHotRegionDataServiceLogic.getInstance().logic(context, args);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public Map authCustomer(String user, String password)
				throws RemoteException {
			// User name first, then password, in the list handed to the auth logic.
			List<String> args = new ArrayList<String>();
			args.add(user);
			args.add(password);
			return (Map) UserAuthLogic.getInstance().logic(context, args);
		}

		@SuppressWarnings("unchecked")
		@Override
		public List detectAppUpdate() throws RemoteException {
			return (List) DetectAppUpdateLogic.getInstance().logic(context, null);
		}
		
    };
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		this.laucherApplication = (LauncherApplication) this.getApplication();
		ZChatService.zchat = LauncherApplication.getZChat();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Logger.info("ZChatService-Start application service.");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("ZChatService-on bind.");
		return stub;
	}
	
	/**
	 * Reads reqCode from the start intent. 0, which is also the value when the extra is absent,
	 * does nothing; 8 starts the APK download; any other code is ignored.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int req = intent.getIntExtra("reqCode", 0);
			if (req != 0) {
				switch (req) {
				case 8:
					try {
						// A NumberFormatException from the download is printed and the start
						// request ends; other exceptions are not caught here.
						DetectAppUpdateLogic.getInstance().downloadAPK(context);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;

				}
			}
		}
	}
	
}

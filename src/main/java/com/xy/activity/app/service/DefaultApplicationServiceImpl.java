/*
 * Android service that gives bound clients the app's paper, plate, article, advertising and
 * account operations through an IApplicationService stub, and sets up shared objects and daily
 * broadcast alarms when it is created. Each stub method either calls a private request helper or
 * packs its arguments into a positional list itself. It then hands that list and the service
 * context to a singleton logic object and casts the Object result to the declared return type. The
 * stub relies on the context field that onCreate sets, and Android runs onCreate before onBind.
 * onStart reacts to one start request code.
 */
package com.xy.activity.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.xy.activity.app.bc.AlarmReceiver;
import com.xy.activity.app.service.logic.AreaDataServiceLogic;
import com.xy.activity.app.service.logic.ArticleAdsLogic;
import com.xy.activity.app.service.logic.CategoryDataServiceLogic;
import com.xy.activity.app.service.logic.ClassificationAdsDetailLogic;
import com.xy.activity.app.service.logic.ClassificationAdsLogic;
import com.xy.activity.app.service.logic.ClassificationStoreDetailLogic;
import com.xy.activity.app.service.logic.ClassificationStoreLogic;
import com.xy.activity.app.service.logic.ConvenientServiceLogic;
import com.xy.activity.app.service.logic.DefaultPlateDataServiceLogic;
import com.xy.activity.app.service.logic.DetectAppUpdateLogic;
import com.xy.activity.app.service.logic.DrawLotteryLogic;
import com.xy.activity.app.service.logic.DzzqbUserAuthLogic;
import com.xy.activity.app.service.logic.DzzqbUserLockLogic;
import com.xy.activity.app.service.logic.DzzqbUserRegisterLogic;
import com.xy.activity.app.service.logic.DzzqbUserUnlockLogic;
import com.xy.activity.app.service.logic.HotRegionDataServiceLogic;
import com.xy.activity.app.service.logic.LoadArticleDetailServiceLogic;
import com.xy.activity.app.service.logic.NewFlashLogic;
import com.xy.activity.app.service.logic.PaperDataServiceLogic;
import com.xy.activity.app.service.logic.PlateDataServiceLogic;
import com.xy.activity.app.service.logic.PreviewHotRegionDataServiceLogic;
import com.xy.activity.app.service.logic.PrizeRecordDetailLogic;
import com.xy.activity.app.service.logic.PrizeRecordLogic;
import com.xy.activity.app.service.logic.RegionResourceServiceLogic;
import com.xy.activity.app.service.logic.SearchResultServiceLogic;
import com.xy.activity.app.service.logic.SendActionDataLogic;
import com.xy.activity.app.service.logic.UserAuthLogic;
import com.xy.activity.app.service.logic.UserRegisterLogic;
import com.xy.activity.app.service.logic.WendaoUserAuthLogic;
import com.xy.activity.app.service.logic.WendaoUserRegisterLogic;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Device;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 定义默认的应用服务的实现逻辑
 */
public class DefaultApplicationServiceImpl extends Service implements
		ApplicationService {

	/**
	 * Set to this service in onCreate and passed to every logic call, so it is null until onCreate
	 * has run.
	 */
	private Context context;

	/**
	 * Looked up in InstanceFactory once, when the class loads. If that lookup gives null, onCreate
	 * creates a DefaultCacheManager and registers it, so later lookups get the same object.
	 */
	public static CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
			DefaultCacheManager.class);

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		Logger.debug("Start application service.");
		Device.init(context);

		// Reuses a DBHelperImpl already registered with InstanceFactory, or builds one on this
		// service and registers it, so later service instances share one helper.
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
				DBHelperImpl.class);
		if (dbHelper == null) {
			dbHelper = new DBHelperImpl(this);
			InstanceFactory.getInstance().add(dbHelper);
		}
		if (cacheManager == null){
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}

		// 开启时钟管理
		AlarmManager mAlarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// All five alarms share one intent. Because the request codes 0 to 4 differ, Android
		// treats them as separate PendingIntents. With an equal request code on an identical
		// intent each call would return the same PendingIntent, and each setRepeating would
		// replace the alarm before it.
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		PendingIntent item0 = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		PendingIntent item1 = PendingIntent.getBroadcast(context, 1, alarmIntent, 0);
		PendingIntent item2 = PendingIntent.getBroadcast(context, 2, alarmIntent, 0);
		PendingIntent item3 = PendingIntent.getBroadcast(context, 3, alarmIntent, 0);
		PendingIntent item4 = PendingIntent.getBroadcast(context, 4, alarmIntent, 0);
		// One random minute from 0 to 59 is shared by all five alarms. With minute 17 they target
		// 8:17, 9:17, 12:17, 15:17 and 18:17, as turned into times by Helpers.getTimeMillions.
		Random r = new Random();
		int minute = r.nextInt(60);
		Logger.debug("minute : " + minute);
		// RTC counts in wall-clock time and does not wake a sleeping device. The interval
		// 1000*60*60*24 is 86,400,000 ms, one day. Scheduling an already scheduled PendingIntent
		// cancels its earlier alarm, so creating the service again reschedules the five alarms,
		// with a new random minute, rather than adding more. item4 takes the 8 o'clock slot and
		// items 0 to 3 take 9, 12, 15 and 18.
		mAlarmMgr.setRepeating(AlarmManager.RTC, Helpers.getTimeMillions(8, minute),
				1000 * 60 * 60 * 24, item4);
		mAlarmMgr.setRepeating(AlarmManager.RTC, Helpers.getTimeMillions(9, minute),
				1000 * 60 * 60 * 24, item0);
		mAlarmMgr.setRepeating(AlarmManager.RTC, Helpers.getTimeMillions(12, minute),
				1000 * 60 * 60 * 24, item1);
		mAlarmMgr.setRepeating(AlarmManager.RTC, Helpers.getTimeMillions(15, minute),
				1000 * 60 * 60 * 24, item2);
		mAlarmMgr.setRepeating(AlarmManager.RTC, Helpers.getTimeMillions(18, minute),
				1000 * 60 * 60 * 24, item3);
	}

	@Override
	public void onDestroy() {
		// Only calls the superclass; the alarms set in onCreate stay scheduled after the service
		// is destroyed.
		super.onDestroy();
	}

	/**
	 * 定义与控件进行通讯的远程索引StUB
	 */
	private IApplicationService.Stub stub = new IApplicationService.Stub() {

		@Override
		public List loadPaperDatas() throws RemoteException {
			// requestPaperDatas adds the preferences object the paper logic needs, which a caller
			// over the binder cannot supply.
			return requestPaperDatas();
		}

		@Override
		public List loadAreaDatas() throws RemoteException {
			return requestAreaDatas();
		}
		
		@Override
		public List loadCategoryDatas() throws RemoteException {
			return requestCategoryDatas();
		}

		@Override
		public String loadPlateUrl(String paperId, String volumeId) throws RemoteException {
			return requestPlateUrl(paperId,volumeId);
		}

		@Override
		public Map loadDefaultPlateData(String paperId, String volumelId) throws RemoteException {
			return requestDefaultPlateData(paperId, volumelId);
		}

		@Override
		public Map loadPlateData(String paperId, String volumelId) throws RemoteException {
			return requestPlateData(paperId, volumelId);
		}

		@Override
		public int downloadRegionSrc(String srcUrl) throws RemoteException {
			return requestDownloadRegionSrc(srcUrl);
		}

		@Override
		public Map loadHotRegionDatas(String volume) throws RemoteException {
			return requestHotRegionDatas(volume);
		}

		@Override
		public List detectAppUpdate() throws RemoteException {
			// Passes null in place of a parameter list and casts the logic's result to List.
			return (List) DetectAppUpdateLogic.getInstance().logic(context, null);
		}
		
		@Override
		public void sendActionInfos() throws RemoteException {
			requestSendActionInfos();
		}

		@Override
		public Map authCustomer(String account, String password) throws RemoteException {
			// Account goes first and password second, because the logic reads entries by position.
			// Here the password is passed as given; the Wendao calls further down hash it first.
			List<String> params = new ArrayList<String>();
			params.add(account);
			params.add(password);
			return (Map) UserAuthLogic.getInstance().logic(context, params);
		}

		@Override
		public Map authDzzqbUser(String account, String password) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(account);
			params.add(password);
			return (Map) DzzqbUserAuthLogic.getInstance().logic(context, params);
		}

		@Override
		public boolean registerDzzqUser(String usermap, String password) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(usermap);
			params.add(password);
			// The cast to Boolean is unboxed, so a null result from the logic would reach the
			// caller as a NullPointerException.
			return (Boolean) DzzqbUserRegisterLogic.getInstance().logic(context, params);
		}

		@Override
		public void unlockDzzqUser(String user, String mm) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(user);
			params.add(mm);
			// Whatever the logic returns is dropped, and the caller gets nothing back.
			DzzqbUserUnlockLogic.getInstance().logic(context, params);
		}

		@Override
		public void lockDzzqUser(String user, String mm) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(user);
			params.add(mm);
			DzzqbUserLockLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadSearchResult(String url) throws RemoteException {
			return requestSearchResult(url);
		}

		@Override
		public Map loadArticleDetail(String url) throws RemoteException {
			return requestArticleDetail(url);
		}

		@Override
		public boolean registerUser(String account, String password) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(account);
			// The password is replaced by Helpers.MD5 of it before it reaches the logic.
			params.add(Helpers.MD5(password));
			return (Boolean) WendaoUserRegisterLogic.getInstance().logic(context, params);
		}

		@Override
		public Map registerWendaoUser(String account, String password) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(account);
			params.add(Helpers.MD5(password));
			return (Map) UserRegisterLogic.getInstance().logic(context, params);
		}
		
		@Override
		public Map authUser(String account, String password, int eventid, int activityid) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(account);
			params.add(Helpers.MD5(password));
			// The two ids are appended as decimal strings after the account and hashed password,
			// so eventid 42 becomes "42".
			params.add(eventid+"");
			params.add(activityid+"");
			return (Map) WendaoUserAuthLogic.getInstance().logic(context, params);
		}

		@Override
		public Map authWendaoUser(String account, String password) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(account);
			params.add(Helpers.MD5(password));
			// Calls the same logic object as authUser, but with only the two leading entries.
			return (Map) WendaoUserAuthLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadNewFlashData(String boardId) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(boardId); // 报纸ID
			params.add(""); // 查询类型，留空
			params.add("0"); // 页码，代表第一页
			params.add("100"); // 每页最大数
			return (Map) NewFlashLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadArticleAds(String paperId, String volume) throws RemoteException {
			List<String> params = new ArrayList<String>();
			params.add(paperId);
			params.add(volume);
			return (Map) ArticleAdsLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadConvenientServicesDatas(String paperId) throws RemoteException {
			return (Map) ConvenientServiceLogic.getInstance().logic(context, null);
		}

		@Override
		public Map loadClassificationAdsDatas(List<String> params) throws RemoteException {
			// The caller's list is forwarded unchanged, so the caller must build it in the order
			// the logic expects.
			return (Map) ClassificationAdsLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadClassificationStoreDatas(List<String> params) throws RemoteException {
			return (Map) ClassificationStoreLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadClassificationAdsDetailDatas(List<String> params) throws RemoteException {
			return (Map) ClassificationAdsDetailLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadClassificationStoreDetailDatas(List<String> params) throws RemoteException {
			return (Map) ClassificationStoreDetailLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadPrizeRecordDatas(List<String> params) throws RemoteException {
			return (Map) PrizeRecordLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadPrizeRecordDetailDatas(List<String> params) throws RemoteException {
			return (Map) PrizeRecordDetailLogic.getInstance().logic(context, params);
		}

		@Override
		public Map loadDrawLotteryDatas(List<String> params) throws RemoteException {
			return (Map) DrawLotteryLogic.getInstance().logic(context, params);
		}

		@Override
		public Map previewHotRegionDatas(String eid) throws RemoteException {
			List<String> param = new ArrayList<String>();
			param.add(eid);
			return (Map) PreviewHotRegionDataServiceLogic.getInstance().logic(context, param);
		}
	};
	/**
	 * Set once in onCreate, either from InstanceFactory or as a new DBHelperImpl.
	 */
	private DBHelper dbHelper;

	/**
	 * 开始通知定时启动器 {@inheritDoc}
	 * 
	 * @see com.xy.activity.app.service.ApplicationService#startNotificationTimer()
	 */
	@Override
	public void startNotificationTimer() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.xy.activity.app.service.ApplicationService#download(java.lang.String)
	 */
	@Override
	public Object download(String requestUrl) {
		return null;
	}
	
	/**
	 * 请求报纸列表
	 * @return
	 */
	private List requestPaperDatas() {
		Logger.info("requestPaperDatas");
		// The list is typed Object because it carries the SharedPreferences instance itself rather
		// than strings.
		List<Object> params = new ArrayList<Object>();
		// The preferences file is named by the JVM system property cache_preference and opened in
		// private mode, readable only by this app.
		SharedPreferences preferences = getSharedPreferences(System
				.getProperty("cache_preference"), MODE_PRIVATE);
		params.add(preferences);
		return (List) PaperDataServiceLogic.getInstance().logic(context, params);
	}
	
	/**
	 * 请求区县列表
	 * @return 区县信息表
	 */
	public List requestAreaDatas() {
		// Sends no parameters and casts the logic's result to List.
		List result = (List) AreaDataServiceLogic.getInstance().logic(context, null);
		return (List) result;
	}
	
	/**
	 * 请求分类列表
	 */
	public List requestCategoryDatas() {
		List result = (List) CategoryDataServiceLogic.getInstance().logic(context, null);
		return (List) result;
	}
	
	public String requestPlateUrl(String paperId, String volumeId){
		return null;
	}
	
	public Map requestDefaultPlateData(String paperId, String volumelId){
		List<String> params = new ArrayList<String>();
		params.add(paperId);
		params.add(volumelId);
		Map result = (Map) DefaultPlateDataServiceLogic.getInstance().logic(context, params);
		return (Map) result;
	}
	
	private Map requestPlateData(String volume, String date){
		// The first argument goes first in the list and the second after it; the logic reads them
		// by position.
		List<String> params = new ArrayList<String>();
		params.add(volume);
		params.add(date);
		Map result = (Map) PlateDataServiceLogic.getInstance().logic(context, params);
		return (Map) result;
	}
	
	private int requestDownloadRegionSrc(String srcUrl){
		List<String> param = new ArrayList<String>();
		param.add(srcUrl);
		// The result is cast to Integer and unboxed to int, so the logic must return a non-null
		// Integer.
		return (Integer) RegionResourceServiceLogic.getInstance().logic(context, param);
	}
	
	private Map requestHotRegionDatas(String eid){
		List<String> param = new ArrayList<String>();
		param.add(eid);
		return (Map) HotRegionDataServiceLogic.getInstance().logic(context, param);
	}
	
	private void requestSendActionInfos(){
		// Whatever the logic returns is ignored.
		SendActionDataLogic.getInstace().logic(context, null);
	}
	
	private Map requestSearchResult(String url){
		List<String> param = new ArrayList<String>();
		param.add(url);
		return (Map) SearchResultServiceLogic.getInstance().logic(context, param);
	}
	
	private Map requestArticleDetail(String url){
		List<String> param = new ArrayList<String>();
		param.add(url);
		return (Map) LoadArticleDetailServiceLogic.getInstance().logic(context, param);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("on bind.");
		// Every binding gets this same stub instance.
		return stub;
	}

	/**
	 * Activity远程启动入口
	 * {@inheritDoc}
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// onStart runs on the main thread, so the download below starts there.
		super.onStart(intent, startId);
		// Android may pass a null intent when it restarts the service, so the intent is checked
		// before its extras are read.
		if (intent != null) {
			// A missing reqCode extra reads as 0, which matches no case and does nothing. Only 8
			// starts the APK download.
			int reqCode = intent.getIntExtra("reqCode", 0);
			switch (reqCode) {
			case 8:
				try {
					DetectAppUpdateLogic.getInstance().downloadAPK(context);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

}

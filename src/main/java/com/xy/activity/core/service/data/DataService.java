/*
 * Wraps calls to a bound IApplicationService, backed by DefaultApplicationServiceImpl, as blocking
 * methods that return lists, maps, a string or an int. Each data method binds a fresh
 * MyServiceConnection and polls the volatile mService field until a connection callback has filled
 * it. It then makes one remote call, unbinds that connection and returns the result. The conn
 * field and both connection classes write the same mService field, so whichever callback ran last
 * decides which binder every method uses. A RemoteException from the call is printed and the call
 * is repeated in the same loop.
 */
package com.xy.activity.core.service.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.app.service.IApplicationService;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataService extends AbstractService {
	
	/**
	 * Tracks connection state reported through conn only; the per-call MyServiceConnection objects
	 * never change it.
	 */
	private boolean bound = false;
	/**
	 * Shared binder proxy, written by connection callbacks and read by the polling loops. It is
	 * volatile so a write made on the callback thread is seen by a loop running on another thread.
	 */
	private volatile IApplicationService mService = null;

	@Override
	public void initialize() {
		
	}
	
	/**
	 * Connection that records bound as well as mService; unlike MyServiceConnection it is held in
	 * a field instead of being created for each call.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stub.asInterface wraps the raw IBinder as an IApplicationService that the load
			// methods can call directly.
			mService = IApplicationService.Stub.asInterface(service);
			bound = true;
		}

		public void onServiceDisconnected(ComponentName name) {
			bound = false;
			mService = null;
		}
	};

	public DataService(ServiceManager serviceManager) {
		super(serviceManager);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}
	
	/**
	 * Gathers the paper entries from the remote service into a new list. It catches every
	 * Exception, not just RemoteException, so any failure of the remote call is printed and
	 * retried. A null or empty result leaves the returned list empty instead of throwing.
	 */
	public List<Map<String,Object>> loadPaperDatas(Context context,int dayCount){
		List<Map<String,Object>> datas=new ArrayList<Map<String, Object>>();
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later
		// through sc's onServiceConnected, which is why the loop below has to poll mService.
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		// Spin until the connection callback has delivered the service binder
		while(true){
			// Each pass rereads the volatile field. If an earlier connection has already set it,
			// the call goes ahead at once without waiting for sc.
			if(mService==null){
				continue;
			}
			try {
				List<Map<String, Object>> result=mService.loadPaperDatas();
				if(result!=null&&result.size()>0){
					datas.addAll(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Re-enters the loop and repeats the remote call, with no delay and no limit on
				// attempts.
				continue;
			}
			Log.i("DataService", "Load paper datas has done.");
			// Unbinds only this call's connection. An explicit unbindService does not trigger
			// onServiceDisconnected, so mService keeps its last binder for the next call.
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}
	
	/**
	 * Copies the remote area list into a new list. Only RemoteException is caught here, so a null
	 * remote list makes addAll throw NullPointerException out of the method after the bind has
	 * been made.
	 */
	public List<Map<String,Object>> loadAreaDatas(Context context,int paperId){
		List<Map<String,Object>> datas=new ArrayList<Map<String, Object>>();
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		while(true){
			if(mService==null){
				continue;
			}
			
			try {
				List<Map<String,Object>> result=mService.loadAreaDatas();
				datas.addAll(result);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
		
	}

	/**
	 * Follows the same bind, poll, call and unbind steps as loadAreaDatas, and a null remote list
	 * throws NullPointerException in the same way.
	 */
	public List<Map<String,Object>> loadCategoryDatas(Context context,int categoryId) {
		List<Map<String,Object>> datas=new ArrayList<Map<String, Object>>();
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		while(true){
			if(mService==null){
				continue;
			}
			
			try {
				List<Map<String,Object>> result=mService.loadCategoryDatas();
				datas.addAll(result);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
			
		}
	}
	
	/**
	 * Returns the URL the service gives for the volume and plate ids, passed exactly as received.
	 */
	public String loadPlateUrl(Context context, String volumeId, String plateId) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		while(true){
			if(mService==null){
				continue;
			}
			// Declared inside the loop, so each retry starts again from null.
			String url=null;
			try {
				url=mService.loadPlateUrl(volumeId, plateId);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return url;
			
		}
	}
	
	

	/**
	 * Fetches the default plate map for the given ids. A null map from the service is returned
	 * unchanged.
	 */
	public Map<String, Object> loadDefaultPlateDatas(Context context,
			String volumeId, String plateId) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.loadDefaultPlateData(volumeId, plateId);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
			
		}
	}
	
	/**
	 * Fetches the plate map for the volume id and for the id carried by volumel.
	 */
	public Map<String, Object> loadPlateDatas(Context context,String volumeId, Volumel volumel) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try { 
				// Appending "" turns the id into a String for the remote call, so an id of 7 goes
				// out as "7". A null volumel throws NullPointerException here, which the
				// RemoteException handler does not catch.
				datas=mService.loadPlateData(volumeId, volumel.getId()+"");
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}
	
	
	/**
	 * Returns the int that the remote download of srcUrl reports.
	 */
	public int downloadRegionSrc(Context context, String srcUrl) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		
		while(true){
			if(mService==null){
				continue;
			}
			// The starting 0 is never returned, because the method returns only after the remote
			// call has succeeded and assigned result.
			int result=0;
			try {
				result=mService.downloadRegionSrc(srcUrl);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return result;
			
		}
	}
	
	/**
	 * Passes the local path straight to the remote loadHotRegionDatas and returns its map, which
	 * may be null.
	 */
	public Map<String,Object> loadHotRegionDatas(Context context,String regionSrcLocalUrl){
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.loadHotRegionDatas(regionSrcLocalUrl);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
		
	}

	/**
	 * The format string is forwarded unchanged as the remote search argument.
	 */
	public Map<String, Object> loadSearchResult(Context context,
			String format) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.loadSearchResult(format);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}
	
	/**
	 * Loads the article detail map for urlPath through the same blocking bind-and-poll steps.
	 */
	public Map<String, Object> loadArticleDetail(Context context, String urlPath) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.loadArticleDetail(urlPath);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Returns a raw Map, although the remote call fills a Map<String,Object>.
	 */
	public Map loadNewFlashData(Context context, String format) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.loadNewFlashData(format);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Per-call connection with no state of its own. It only writes the outer mService, so every
	 * instance overwrites the same shared field.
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

	/**
	 * Both ints are converted with String.valueOf before the call, so paperId 3 and volumeId 12 go
	 * out as "3" and "12".
	 */
	public Map loadArticleAds(Context context, int paperId, int volumeId) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.loadArticleAds(String.valueOf(paperId), String.valueOf(volumeId));
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Loads the convenient-services map from the remote service.
	 */
	public Map loadConvenientServiceDatas(Context context,
			String urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				// The remote call always receives null here, whatever urlParams holds.
				datas=mService.loadConvenientServicesDatas(null);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Hands the urlParams list unchanged to the remote classification-ads call.
	 */
	public Map loadClassificationAdsDatas(Context context,
			List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadClassificationAdsDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Same steps as loadClassificationAdsDatas, using the remote detail variant of the ads call.
	 */
	public Map loadClassificationAdsDetailDatas(Context context,
			List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadClassificationAdsDetailDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Forwards urlParams to the remote store-detail call and returns its raw map.
	 */
	public Map loadClassificationStoreDetailDatas(Context context,
			List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadClassificationStoreDetailDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Forwards urlParams to the remote store-list call and returns its raw map.
	 */
	public Map loadClassificationStoreDatas(Context context,
			List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadClassificationStoreDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Forwards urlParams to the remote prize-record call and returns its raw map.
	 */
	public Map loadPrizeRecordDatas(Context context, List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadPrizeRecordDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Forwards urlParams to the remote prize-record detail call and returns its raw map.
	 */
	public Map loadPrizeRecordDetailDatas(Context context,
			List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadPrizeRecordDetailDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Forwards urlParams to the remote draw-lottery call and returns its raw map.
	 */
	public Map loadDrawLotteryDatas(Context context, List<String> urlParams) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map datas=null;
			try {
				datas=mService.loadDrawLotteryDatas(urlParams);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}

	/**
	 * Same steps as loadHotRegionDatas, but the path goes to the remote previewHotRegionDatas.
	 */
	public Map<String, Object> loadPreviewHotRegionDatas(Context context,
			String regionSrcLocalUrl) {
		MyServiceConnection sc = new MyServiceConnection();
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
		while(true){
			if(mService==null){
				continue;
			}
			Map<String,Object> datas=null;
			try {
				datas=mService.previewHotRegionDatas(regionSrcLocalUrl);
			} catch (RemoteException e) {
				e.printStackTrace();
				continue;
			}
			if(mService!=null){
				context.unbindService(sc);
			}
			return datas;
		}
	}
	
	/**
	 * Has the same callbacks as MyServiceConnection and writes the same shared mService field, so
	 * it can be used in its place.
	 */
	public class YangziServiceConnection implements ServiceConnection {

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

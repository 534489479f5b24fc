/*
 * Fetches newspaper data for screens. loadPaper delegates to PaperServiceLogic. Every other method
 * binds ZChatService, waits until the shared service field is set, makes one remote call, then
 * unbinds and returns the result. Because the service field is shared, a loop can proceed at once
 * if an earlier binding already set it.
 */
package com.xy.activity.component.module.xyyb;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NewsPaper Module
 */
public class NewsPaperModule extends Module {

	public static final String TAG = "NewsPaperModule";

	/**
	 * 构造函数
	 * 
	 */
	public NewsPaperModule() {
	}

	/**
	 * 获取单份报刊详细
	 * 
	 * @param code
	 * @return
	 */
	public Map<String, Object> loadPaper(Context context, String code) {
		// The code is the only parameter PaperServiceLogic receives.
		List<String> parameters = new ArrayList<String>();
		parameters.add(code);
		// The cast is unchecked; the result is null or a map, depending on what the logic returns.
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) PaperServiceLogic
				.getInstance().logic(context, parameters);
		return data;
	}

	/**
	 * 获取所有订阅报刊信息
	 * 
	 * @param context
	 * @return
	 */
	public Map<String, Object> loadPaperDatas(final Context context) {
		Map<String, Object> datas = null;
		ServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, ZChatService.class);
		// Binding is asynchronous: mService is set later by onServiceConnected on the main thread.
		// This method must therefore run off the main thread, or the wait below never ends.
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// Spins with no sleep or timeout until the service is connected.
		while (true) {
			if (mService != null) {
				try {
					datas = mService.loadPaperDatas();
				} catch (Exception e) {
					e.printStackTrace();
					// A failed call is retried immediately while the service stays connected; if
					// it disconnects, the loop goes back to waiting.
					continue;
				}
				// Unbinding is skipped when the service disconnected during the call.
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	/**
	 * 获取版面信息
	 * 
	 * @param context
	 * @param paperId
	 * @param pageIndex
	 * @return
	 */
	public Map<String, Object> loadDefaultPlateDatas(final Context context,
			final String paperId, final String pageIndex) {
		Map<String, Object> datas = null;
		ServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, ZChatService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				try {
					datas = mService.loadDefaultPlateData(paperId, pageIndex);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	/**
	 * 获取指定版面数据
	 * 
	 * @param context
	 * @param paperId
	 * @param pageIndex
	 * @return
	 */
	public Map<String, Object> loadPlateDatas(final Context context,
			final String paperId, final String pageIndex) {
		Map<String, Object> datas = null;
		ServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, ZChatService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				try {
					datas = mService.loadPlateData(paperId, pageIndex);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	/**
	 * @param context
	 * @param url
	 * @return
	 */
	public int downloadRegionSrc(final Context context, final String url) {
		// The loop exits only after a successful call, so this default is never returned.
		int resCode = 0;
		ServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, ZChatService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				try {
					resCode = mService.downloadRegionSrc(url);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return resCode;
	}

	/**
	 * 获取指定大图中的热点
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public Map<String, Object> loadHotRegionDatas(final Context context,
			final String id) {
		Map<String, Object> datas = null;
		ServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, ZChatService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				try {
					datas = mService.loadHotRegionDatas(id);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	/**
	 * 获取所有版面
	 * 
	 * @param context
	 * @param paperId
	 * @return
	 */
	public Map<String, Object> loadPreviewHotRegionDatas(
			final Context context, final String paperId) {
		Map<String, Object> datas = null;
		ServiceConnection conn = new MyServiceConnection();
		Intent intent = new Intent(context, ZChatService.class);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		while (true) {
			if (mService != null) {
				try {
					datas = mService.previewHotRegionDatas(paperId);
				} catch (RemoteException e) {
					e.printStackTrace();
					continue;
				}
				if (mService != null) {
					context.unbindService(conn);
				}
				break;
			}
		}
		return datas;
	}

	/**
	 * The tag is the text that appears in ModuleManagerImple's add and remove error logs.
	 */
	@Override
	public String toString() {
		return TAG;
	}
}

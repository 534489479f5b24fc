/*
 * On each alarm broadcast, picks a task by the current hour of day. At hours 9, 12 and 18 it runs
 * the system push logic. At hour 8 it sends action data, but only if ActionHandler reports it has
 * not already been sent. At hour 15 it may clear the file cache. At any other hour it does
 * nothing.
 */
package com.xy.activity.app.bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.service.logic.SendActionDataLogic;
import com.xy.activity.app.service.logic.SystemPushServiceLogic;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.io.File;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver{
	
	
	private static final String TIME_ONE = "9";
	private static final String TIME_TWO = "12";
	private static final String TIME_THREE = "15";
	private static final String TIME_FOUR = "18";
	
	private static final String TIME_ACTION = "8";
	
	public void onReceive(Context context, Intent intent) {
		Logger.debug("receive alarm receiver.");
		
		ActionHandler actionHandler = ActionHandler.getInstance();
		
		// HOUR_OF_DAY is 0–23 and String.valueOf adds no leading zero, so the constants must read
		// "9", not "09", to match.
		String time = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		if(time.equals(TIME_ONE) || time.equals(TIME_TWO) || time.equals(TIME_FOUR)){
			Logger.debug("接收系统推送信息。");
			SystemPushServiceLogic.getInstance().logic(context, null);
		}else if(time.equals(TIME_ACTION)){
			if(!actionHandler.isSended(context)){
				Logger.debug("send action info");
				requestSendActionInfos(context);
			}
			
		}else if(time.equals(TIME_THREE)){
			clearCache(context);
		}
		
	}
	
	private void clearCache(Context context) {
		File cacheDir = new File(FileDirProvider.CACHE);
		// The cache size is the sum of the file lengths under the directory; integer division
		// truncates, e.g. 272629760 bytes gives 260, which does not exceed the limit.
		long cacheSize = dirSize(cacheDir) / 1024 / 1024;
		float sdCardSize = readSDCard();
		// Clears when the cache exceeds 260 MB or external free space is under 10% but above zero.
		// Since readSDCard returns 0 when the card is unmounted, an unmounted card never triggers
		// clearing by itself.
		if(cacheSize > 260 || ((sdCardSize < 0.1)  && (sdCardSize > 0))){
			Helpers.deleteDir(cacheDir);
			Helpers.deleteSharedPrfs(context, System.getProperty("cache_preference"));
		}
	}

	/**
	 * Sums file lengths recursively. listFiles returns null for a plain file or an unreadable
	 * directory, so that entry's own length is counted instead.
	 */
	private long dirSize(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return dir.length();
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? dirSize(f) : f.length();
		}
		return size;
	}

	private void requestSendActionInfos(Context context){
		SendActionDataLogic.getInstace().logic(context, null);
	}

	private float readSDCard() { 
		String state= Environment.getExternalStorageState(); 
		float percent = 0.0f;
	  	if (Environment.MEDIA_MOUNTED.equals(state))
	  	{ 
			File sdcardDir = Environment.getExternalStorageDirectory(); 
			StatFs sf = new StatFs(sdcardDir.getPath()); 
			long bSize=sf.getBlockSize(); 
			long bCount=sf.getBlockCount(); 
			long availBlocks=sf.getAvailableBlocks(); 
			// The cast applies to availBlocks, so the numerator is a float product. For example,
			// 1000 free blocks out of 20000 blocks of 4096 bytes gives 0.05.
			percent = (float) availBlocks * bSize / (bSize * bCount);
	  	}
		return percent;
	}
	

}

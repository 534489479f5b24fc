/*
 * Loads the advertisement list, from the cache or from one request, and shows it as an
 * auto-scrolling Gallery inside the given parent. doInBackground takes the Context and parent as
 * params[0] and params[1] and returns the pictures list from the parsed map. onPostExecute
 * replaces the parent's contents with a Gallery backed by AdvertisementAdapter, routes taps by ad
 * type, and starts a Timer that steps the selection back and forth through a Handler.
 */
package com.xy.activity.app.entry.task.xyyb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.DisplayActivity;
import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.module.xyyb.ConnectionHandler;
import com.xy.activity.component.module.xyyb.ConnectionModule;
import com.xy.activity.component.module.xyyb.PaperHandler;
import com.xy.activity.component.module.xyyb.ZChat;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.procotol.AdsProtocol;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoadAdsTask extends AsyncTask<Object, Integer, Object>{

	private Context context;
	private ViewGroup adsParent;
	private ZChat zchat;
	protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		zchat = LauncherApplication.getZChat();
		this.adsParent = (ViewGroup) params[1];
		// A cached response skips the request; a request that throws leaves the cache as it was,
		// so the next run tries again.
		Object object = cacheManager.getCachePool().get("LoadAdsTask");
		if(object == null){
			ConnectionHandler handler = (ConnectionHandler) LauncherApplication.zchat.getModuleManager().getModule(ConnectionModule.class);
			InputStream in;
			try {
				in = handler.sendRequest(AppNet.getLinkedNet()+"/wendao/manage/queryAds4CustomPhoneAction.action?productCode=xyrb&productCode=xywb&produtCode=");
				object = (Map<String, Object>) AdsProtocol.getInstance().parse(in);
				cacheManager.getCachePool().put("LoadAdsTask", object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        // A missing or empty map yields null, which onPostExecute reports with a failure toast.
        if(object == null || ((Map<String, Object>)object).size() == 0){
        	return null;
        }
		return ((Map<String, Object>)object).get("pictures");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Object array) {
		super.onPostExecute(array);
		if(array == null){
			Toast.makeText(context, "连接网络失败", Toast.LENGTH_SHORT).show();
		}else{
			final List<Map<String, Object>> picturesList = (List<Map<String, Object>>) array;
			// An empty list leaves the parent's current views in place.
			if(picturesList == null || picturesList.size() == 0){
				return;
			}
			adsParent.removeAllViews();
			final Gallery gallery = new Gallery(context); 
			gallery.setSpacing(0);
			gallery.setHorizontalFadingEdgeEnabled(false);
			gallery.setAdapter(new AdvertisementAdapter(context, picturesList, gallery));
			// Full width, with the height taken from the shouye_guanggao_height dimension.
			adsParent.addView(gallery, ViewGroup.LayoutParams.FILL_PARENT,(int) context.getResources().getDimension(R.dimen.shouye_guanggao_height));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index,
						long id) {
					// Only views whose image has loaded carry a ViewHolder tag, so taps on a view
					// still showing the default do nothing.
					if(view.getTag() instanceof AdvertisementAdapter.ViewHolder){
						AdvertisementAdapter.ViewHolder viewHoler = (AdvertisementAdapter.ViewHolder) view.getTag();
						String adsUrl = viewHoler.adsUrl;
						String paperId = viewHoler.paperId;
						String volumeId = viewHoler.volumeId;
						String plateId = viewHoler.plateId;
						String type = viewHoler.type;
						// staticState does nothing, adURL with a non-empty URL opens it through
						// ACTION_VIEW, and plate opens DisplayActivity with the three ids; any
						// other type is ignored.
						if(type.equals("staticState")){
							// 静态广告不响应点击
						}else if(type.equals("adURL") && !adsUrl.equals("")){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri ads_url = Uri.parse(adsUrl);
							intent.setData(ads_url);
							context.startActivity(intent);
						}else if(type.equals("plate") && paperId != null && volumeId != null && plateId != null){
							Intent displayIntent = new Intent(context, DisplayActivity.class);
						    displayIntent.putExtra("paperId", paperId);
						    displayIntent.putExtra("volumelId", volumeId);
						    displayIntent.putExtra("plateId", plateId);
						    Paper tmp = new Paper();
						    // paperId must be numeric, since Integer.valueOf parses it here.
						    tmp.setId(Integer.valueOf(paperId));
						    PaperHandler.getInstance().query(tmp);
						    context.startActivity(displayIntent);
						}
					}
				}
		    });
			// Created in onPostExecute, so it runs on the UI thread; the Timer thread sends it
			// positions because the Gallery is changed only there.
			final Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 0:
							gallery.setSelection(msg.arg1);
							break;
				  }
			};
			};
			final Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				private int direction = 0;
				public void run() {
					// Stops the timer for good once the hosting Activity is finishing.
					if (context instanceof Activity && ((Activity) context).isFinishing()) {
						timer.cancel();
						return;
					}
					// With a single ad there is nothing to scroll.
					if(gallery.getAdapter().getCount() != 1){
						int position = gallery.getSelectedItemPosition();
						// Direction 0 moves forward and 1 moves back, turning at each end; with 3
						// ads the selection goes 0, 1, 2, 1, 0, 1 and so on.
						if(direction == 0){
							if(position == gallery.getAdapter().getCount() - 1){
								position--;
								direction = 1;
							}else{
								position++;
							}
						}else if(direction == 1){
							if(position == 0){
								position++;
								direction = 0;
							}else{
								position--;
							}
						}
						Message message = handler.obtainMessage();
						message.what = 0;
						message.arg1 = position;
						handler.sendMessage(message);
					}
				}
			};
			// First step after 1 second, then every 6 seconds. The timer is cancelled once the
			// screen holding the gallery is finishing.
			timer.schedule(task, 1000, 6000);
		}
	}
	
}

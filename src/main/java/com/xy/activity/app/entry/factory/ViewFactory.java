/*
 * Builds the main screen's content area by mapping a tab position to one of eight loaders, each
 * started with its own cache key, after clearing the container. A single eagerly created instance
 * is shared, and its constructor fetches a cache manager once. The page behind position 7 is wired
 * through moreContentView: its download, save and setting rows each send a message with what set
 * to 8 on the given handler. The download row then opens DownloadCenterActivity, while the other
 * two rows update static MenuBottom fields and call switchContentView again.
 */
package com.xy.activity.app.entry.factory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.loader.EpaperLoader;
import com.xy.activity.app.entry.loader.FeedBackViewLoader;
import com.xy.activity.app.entry.loader.MicroPaperViewLoader;
import com.xy.activity.app.entry.loader.MoreViewLoader;
import com.xy.activity.app.entry.loader.PaperViewLoader;
import com.xy.activity.app.entry.loader.PictureViewLoader;
import com.xy.activity.app.entry.loader.ServiceViewLoader;
import com.xy.activity.app.entry.loader.XiangyangMakingVidioLoader;
import com.xy.activity.app.entry.widget.MenuBottom;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;

public class ViewFactory{
	/**
	 * Created when the class loads, so getInstance never returns null and never builds a second
	 * instance.
	 */
	private static ViewFactory instance = new ViewFactory();

	private CacheManager cacheManager;
	
	private ViewFactory(){
		cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}
	
	public static ViewFactory getInstance(){
		return instance;
	}
	
	/**
	 * 切换内容控制器
	 * @param parentView
	 * @param position
	 */
	public void switchContentView(Context context, ViewGroup parentView , int position){
		// Old children go before the loader adds new ones; a null parentView skips clearing but is
		// still handed to the loader.
		if(parentView!=null && parentView.getChildCount() > 0){
			parentView.removeAllViews();
		}
		Log.i("ViewFactory", "Start change content view at : " + position);
		// Positions outside 0 to 7 fall to default, so for position 9 the container is emptied and
		// nothing is loaded.
		switch (position) {
		case 0://电子报
			PaperViewLoader.getInstance().startLoader(context, parentView, "paper");
			break;
		case 1://专题
			EpaperLoader.getInstance().startLoader(context, parentView, "topic");
			break;
		case 2://便民服务
			ServiceViewLoader.getInstance().startLoader(context, parentView, "convenient_service");
			break;
		case 3://微报
			MicroPaperViewLoader.getInstance().startLoader(context, parentView, "micropaper");
			break;
		case 4://最襄阳
			XiangyangMakingVidioLoader.getInstance().startLoader(context, parentView, "zuixiangyang");
			break;
		case 5://搜索
			// Its own key: the search page (More tab) is cached under ViewKeys.search.
			PictureViewLoader.getInstance().startLoader(context, parentView, "picture");
			break;
		case 6://意见反馈
			FeedBackViewLoader.getInstance().startLoader(context, parentView, "feedback");
			break;
		case 7:
			MoreViewLoader.getInstance().startLoader(context, parentView, "more");
			break;
		default:
			break;
		}
	}
	
	/**
	 * more更多内容控制
	 * @param parentView 主界面包含的容器
	 * @param rootView  更多界面的布局
	 */
	public void moreContentView(final Context context, final ViewGroup parentView , View rootView, final Handler handler){
		// rootView must hold all three ids; if one is missing, findViewById gives null and the
		// setOnClickListener call below it throws.
		RelativeLayout downLoadLayout = (RelativeLayout) rootView.findViewById(R.id.download_layout);
		RelativeLayout saveLayout = (RelativeLayout) rootView.findViewById(R.id.save_layout);
		RelativeLayout settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_layout);
		
		// One message with what set to 8 is built once; each of the three click listeners below
		// sends a copy of it.
		final Message msg = handler.obtainMessage();
		msg.what = 8; 
		
		downLoadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is notified before the activity is started.
				handler.sendMessage(Message.obtain(msg));
				Intent intent = new Intent(context , DownloadCenterActivity.class);
				context.startActivity(intent);
			}
		});
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both static fields are written before the switch, with suffixPos 0 and pos 4.
				MenuBottom.suffixPos = 0; 
				MenuBottom.pos = 4;
				handler.sendMessage(Message.obtain(msg));
				// Position 5 starts PictureViewLoader with the key "picture".
				switchContentView(context, parentView, 5);
			}
		});
		settingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuBottom.suffixPos = 0; 
				MenuBottom.pos = 4;
				handler.sendMessage(Message.obtain(msg));
				// Position 3 starts MicroPaperViewLoader with the key "micropaper".
				switchContentView(context, parentView, 3);
			}
		});
	}
}

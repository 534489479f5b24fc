/*
 * Builds the convenience-service screen: loader() closes any progress dialog, inflates the layout,
 * caches it under ViewKeys.convenient_service and adds it to the parent. It then starts
 * XiangyangTopicViewLoader inside the inner serviceParent frame. A shared click listener tells
 * views apart by identity; loader() attaches it to dongfangpalm, whose click records an action and
 * opens PalmHallActivity.
 */
package com.xy.activity.app.entry.loader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.PalmHallActivity;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.Date;

public class ServiceViewLoader extends AbstractViewLoader {

	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	private static ServiceViewLoader instance;
	/**
	 * Cache manager from InstanceFactory; loader() stores the inflated view in its pool.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private View serviceContentView;
	private FrameLayout serviceParent;
	private ImageView dongfangpalm;
	private ImageView yangziyigou;//扬子壹购

	private ImageView haoxianggou;//好乡购
	private ImageView internationalcinema;//国际影城
	private Drawable[] bitmaps = null;
	

	/**
	 * 4个点击事件监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// Kept as listener state and overwritten on every matching click.
		String topicName;
		public void onClick(View v) {
			if (v == dongfangpalm) {
				topicName = "掌上惠馆";
				if(topicName != null && topicName.equals("")){
				}
				// A failure to record the action is printed and swallowed, so the activity still
				// opens.
				try {
					Action action = new Action();
					action.setActionId("20001");
					// The click time is stored as the current Date's toString() text.
					action.setTime(new Date().toString());
					ActionHandler.getInstance().save(action);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, PalmHallActivity.class);
				context.startActivity(intent);

			} else if (v == yangziyigou) {
				topicName = "扬子壹购";

				if(topicName != null && topicName.equals("")){
				}
				
			} else if (v == haoxianggou) {
				topicName = "国际影城";
				
				if(topicName != null && topicName.equals("")){
				}
				

			}else if (v == internationalcinema) {
				topicName = "好享购";
				
				if(topicName != null && topicName.equals("")){
				}
				

			}
		}
	};


	public static ServiceViewLoader getInstance() {
		if (instance == null) {
			instance = new ServiceViewLoader();
		}
		return instance;
	}

	@Override
	public void loader() {
		Helpers.closeProgress();
		serviceContentView = View.inflate(context, R.layout.convenient_service, null);
		// Inner frame that hosts the nested topic loader started at the end of loader().
		serviceParent = (FrameLayout) serviceContentView.findViewById(R.id.serviceParent);
		cacheManager.getCachePool().put(ViewKeys.convenient_service, serviceContentView);
		parent.addView(serviceContentView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);


		LinearLayout customService = (LinearLayout) serviceContentView.findViewById(R.id.topic_Linearlayout);
		dongfangpalm = (ImageView) serviceContentView.findViewById(R.id.imageView_dongfangpalm);
		dongfangpalm.setOnClickListener(listener);
		// The topic screen is loaded into serviceParent under ViewKeys.xiangyangtopic, after this
		// view is already attached.
		XiangyangTopicViewLoader.getInstance().startLoader(context, serviceParent, ViewKeys.xiangyangtopic);
		
		
	}


}

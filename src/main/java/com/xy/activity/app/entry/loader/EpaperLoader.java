/*
 * Singleton loader for the e-paper service screen. loader inflates the layout and wires the
 * tip-off button. It caches the view under "epaper_service", so a later startLoader with that key
 * reattaches it. It then sizes the top bar and starts an asynchronous task that fills the
 * newspaper content area.
 */
package com.xy.activity.app.entry.loader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.BaoiaoFirstActivity;
import com.xy.activity.app.entry.task.xyyb.LoadHomePageTopicsTask;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;
import com.xy.activity.core.util.SharePrefrenceUtil;

public class EpaperLoader extends AbstractViewLoader {
	private static EpaperLoader instance;
	/**
	 * This class gets its own field the same way as the inherited one. Inside this class it hides
	 * the base field, while isExist keeps using the base copy.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private LinearLayout homePageContent;
	private Drawable[] bitmaps=null;
	private View serviceContentView;
	private FrameLayout serviceParent;
	
	private Button baoliaoButton;
	
	public static EpaperLoader getInstance() {
		if (instance == null) {
			instance = new EpaperLoader();
		}
		return instance;
	}

	@Override
	public void loader() {
		Helpers.showProgress();
		serviceContentView = View.inflate(context, R.layout.epaper_service, null);
		serviceParent = (FrameLayout) serviceContentView.findViewById(R.id.serviceParent);
		
		baoliaoButton = (Button) serviceContentView.findViewById(R.id.epaper_baoliao);
		baoliaoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "isfirstuse" preference defaults to true when unset. Until something stores
				// false, the button opens BaoiaoFirstActivity instead of the mail chooser.
				boolean b = SharePrefrenceUtil.getBoolean(context,"isfirstuse",true);
				if (b) {
					context.startActivity(new Intent(context,BaoiaoFirstActivity.class)); 
				}else {
					// ACTION_SEND with type message/rfc822 is answered mainly by mail apps. The
					// chooser offers them a fixed recipient, subject and body.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL,new String[]{"tips@newsroom.example"});
					i.putExtra(Intent.EXTRA_SUBJECT, "我要报料");
					i.putExtra(Intent.EXTRA_TEXT, "报料内容：");
					context.startActivity(Intent.createChooser(i, "Select email application."));
				}
			}
		});
		cacheManager.getCachePool().put("epaper_service", serviceContentView);
		
		parent.addView(serviceContentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		RelativeLayout relativeLayout = (RelativeLayout) serviceContentView.findViewById(R.id.serviceTop);
		// The top bar is 9.3% of screen height, truncated: an 800 px screen gives (int) 74.4 = 74
		// px.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		
		
		
		homePageContent = (LinearLayout) serviceContentView.findViewById(R.id.newspaper_content);
		LoadHomePageTopicsTask task = new LoadHomePageTopicsTask();
		
		Object[] objs = {context,homePageContent};
		task.execute(objs);
		

	}
}

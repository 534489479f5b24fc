/*
 * Builds the personal center by inflating its layout into a frame and starting MyWendaoViewLoader
 * on the inner container under the key ViewKeys.mywendao. On every resume the frame is stored
 * again as "container" in the cache pool, so the pool holds this screen's frame each time it comes
 * back to the front.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.loader.MyWendaoViewLoader;
import com.xy.activity.app.entry.loader.ViewKeys;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;

/**
 * 个人中心：显示"我的"页面(积分、下载中心、报刊关注、收藏夹)。
 * 外层框架作为"container"放入缓存池，关注的报纸打开时阅读器叠加在其上。
 */
public class PersonalCenterActivity extends Activity {
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		container = (FrameLayout) findViewById(R.id.welcomeFrame);
		View personalCenter = View.inflate(this, R.layout.personal_center, null);
		// Both -1 values are MATCH_PARENT, so the page fills the frame.
		container.addView(personalCenter, -1, -1);
		LinearLayout personalCenterContainer = (LinearLayout) personalCenter.findViewById(R.id.personalCenterContainer);
		MyWendaoViewLoader.getInstance().startLoader(this, personalCenterContainer, ViewKeys.mywendao);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager is looked up on each resume; if none is registered, nothing is stored.
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		if (cacheManager != null)
			cacheManager.getCachePool().put("container", container);
	}
}

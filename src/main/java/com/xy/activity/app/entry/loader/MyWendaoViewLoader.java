/*
 * Builds the personal tab: it inflates a layout, caches and attaches it, sets the header height
 * and gives four image buttons their background images and one shared click listener. The four
 * drawables are decoded on the first load and kept in the cache pool under mywendaoimages, so
 * later loads reuse them. Points and download center start an Activity. Feed and favourites load
 * their views into the tab's FrameLayout. The instance is created on first use, and each loader
 * call replaces the view and button fields that the listener compares against.
 */
package com.xy.activity.app.entry.loader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.MyPointsActivity;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.lang.ref.SoftReference;

public class MyWendaoViewLoader extends AbstractViewLoader {

	private static MyWendaoViewLoader instance;

	/**
	 * FrameLayout in the inflated tab where the feed and favourite loaders draw; it is reassigned
	 * on each loader call so it points at the newest view.
	 */
	private FrameLayout mywendaoParent;
	private View mywendaoContentView;
	/**
	 * The listener tells buttons apart by reference against these fields, so they must come from
	 * the view that is currently shown.
	 */
	private ImageView mypoints;
	private ImageView downloadcenter;
	private ImageView rss;
	private ImageView favorite;

	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Indices 0 to 3 hold the points, download, feed and favourite images, in that order.
	 */
	private Drawable[] bitmaps = null;

	public static MyWendaoViewLoader getInstance() {

		if (instance == null) {
			instance = new MyWendaoViewLoader();
		}

		return instance;
	}

	public void showLoadView() {
		View view = View.inflate(context, R.layout.loading_window, null);
		view.setBackgroundResource(R.drawable.shape_corner);
	}

	@Override
	public void loader() {

		Helpers.closeProgress();

		// 2.读取并添加View
		mywendaoContentView = View.inflate(context, R.layout.mywendao, null);
		mywendaoParent = (FrameLayout) mywendaoContentView
				.findViewById(R.id.mywendaoParent);
		// Cached under mywendaoTab before it is attached to the container.
		cacheManager.getCachePool().put("mywendaoTab", mywendaoContentView);
		parent.addView(mywendaoContentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		RelativeLayout relativeLayout = (RelativeLayout) mywendaoContentView
				.findViewById(R.id.mywendaoTop);
		// The header is 9.3% of the screen height; for example, a 480 px screen gives (int) 44.64
		// = 44 px.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.093)));

		bitmaps = (Drawable[]) cacheManager.getCachePool().get("mywendaoimages");

		// Rebuilt on a miss or an empty array; a cached array is used as it is, so its first four
		// slots must be filled.
		if (bitmaps == null || bitmaps.length == 0) {
			bitmaps = new Drawable[17];

			Drawable t_car = Helpers.getImageFromAssetFile(context,
					"t_mypoints.png");
			bitmaps[0] = t_car;

			Drawable t_civic = Helpers.getImageFromAssetFile(context,
					"t_downloadcenter.png");
			bitmaps[1] = t_civic;

			Drawable t_edu = Helpers.getImageFromAssetFile(context,
					"t_rss.png");
			bitmaps[2] = t_edu;

			Drawable t_fash = Helpers.getImageFromAssetFile(context,
					"t_favorite.png");
			bitmaps[3] = t_fash;

			cacheManager.getCachePool().put("mywendaoimages", bitmaps);

		}

		/**
		 * 我的积分
		 */
		mypoints = (ImageView) mywendaoContentView
				.findViewById(R.id.imageView_mypoints);
		// SoftReference.get is called right away while the array still holds the drawable, so it
		// returns that same drawable.
		mypoints.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[0])
				.get());
		// All four buttons share one listener, which checks which view was tapped.
		mypoints.setOnClickListener(listener);

		/**
		 * 下载中心
		 */
		downloadcenter = (ImageView) mywendaoContentView
				.findViewById(R.id.imageView_downloadcenter);
		downloadcenter
				.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[1])
						.get());
		downloadcenter.setOnClickListener(listener);

		/**
		 * 报刊关注
		 */
		rss = (ImageView) mywendaoContentView.findViewById(R.id.imageView_rss);
		rss.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[2])
				.get());
		rss.setOnClickListener(listener);
		/**
		 * 收藏夹
		 */
		favorite = (ImageView) mywendaoContentView
				.findViewById(R.id.imageView_favorite);
		favorite.setBackgroundDrawable(new SoftReference<Drawable>(bitmaps[3])
				.get());
		favorite.setOnClickListener(listener);

	}

	/**
	 * 点击后的事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// Field of the listener, so it keeps the label of the last tapped button between clicks.
		String topicName;

		// A tap on a view that is none of the four buttons changes nothing.
		@Override
		public void onClick(View v) {

			/**
			 * 判断哪个按钮
			 */
			if (v == mypoints) {
				topicName = "我的积分";
				Intent intent = new Intent(context, MyPointsActivity.class);
				context.startActivity(intent);
			} else if (v == downloadcenter) {
				topicName = "下载中心";
				Intent intentcenter = new Intent(context,
						DownloadCenterActivity.class);
				context.startActivity(intentcenter);
			} else if (v == rss) {
				topicName = "报刊关注";
				// The feed view is keyed rss and draws inside this tab's FrameLayout, not the
				// outer container.
				RssViewLoder.getInstance().startLoader(context,
						mywendaoParent, "rss");
			} else if (v == favorite) {
				topicName = "收藏夹";
				// Uses the same favourites loader as the More tab, here with this tab's
				// FrameLayout as the parent.
				FavouriteViewLoder.getInstance().startLoader(context,
						mywendaoParent, "favourite");
			}

			if (topicName != null && topicName.equals("")) {

			}

		}
	};
}

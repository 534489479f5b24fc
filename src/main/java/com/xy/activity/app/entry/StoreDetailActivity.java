/*
 * Store detail screen: it reads a StoreItem from the launching intent, then fetches the full store
 * record and its advertisements through DataService on a worker thread. It then fills the text
 * views, the large picture and an ads list. Every open instance is kept in a list in the shared
 * cache pool under "StoreDetailActivity" and is removed again in onDestroy. The back button walks
 * that list and the one under "AdvertisementDetailActivity" and finishes every screen in both,
 * this one included. The task sends message 1 to uiHandler before loading and message 2 on each
 * way out.
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.widget.ClassificationAdsListView;
import com.xy.activity.app.entry.widget.ClassificationItemLayout;
import com.xy.activity.app.service.AdvertisementItem;
import com.xy.activity.app.service.StoreItem;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.service.data.DataService;
import com.xy.activity.core.util.AsyncImageLoaderWithOutCache;
import com.xy.activity.core.util.ImageCallback;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreDetailActivity extends BaseActivity {
	private RelativeLayout topLayout;
	private Button backBtn;
	private RelativeLayout childViewParent;

	// child_view
	private TextView store_name;
	private ImageView imgVerify;
	private TextView textVerify;
	private TextView store_area;
	private TextView store_phone;
	private TextView store_address;
	private TextView store_summary;
	private ImageView big_pic;
	private RelativeLayout df_hg_content;
	/**
	 * A shared loader instance: it may return a drawable at once, or null and deliver the image
	 * later through the callback.
	 */
	private AsyncImageLoaderWithOutCache imageLoader;
	/**
	 * The item passed in by the caller; only its id is used, as the request parameter.
	 */
	private StoreItem storeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.palm_store_detail);

		// Every instance registers itself under "StoreDetailActivity", creating the list on first
		// use. Each instance removes itself from the list again in onDestroy.
		List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>) cacheManager
				.getCachePool().get("StoreDetailActivity");
		if (storeDetailActivities != null) {

			storeDetailActivities.add(this);

		} else {

			List<StoreDetailActivity> storeDetailActivitiesNew = new ArrayList<StoreDetailActivity>();
			storeDetailActivitiesNew.add(this);
			cacheManager.getCachePool().put("StoreDetailActivity",
					storeDetailActivitiesNew);

		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Removing this instance keeps the registry from holding destroyed screens, so the back
		// button never calls finish on them.
		List<?> storeDetailActivities = (List<?>) cacheManager.getCachePool().get("StoreDetailActivity");
		if (storeDetailActivities != null) {
			storeDetailActivities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	protected void initComponents() {
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		backBtn = (Button) findViewById(R.id.df_hg_cancel);
		big_pic = (ImageView) findViewById(R.id.df_hg_pic);
		store_name = (TextView) findViewById(R.id.df_hg_shopname);
		imgVerify = (ImageView) findViewById(R.id.imgIsverify);
		textVerify = (TextView) findViewById(R.id.textIsverify);
		store_area = (TextView) findViewById(R.id.df_hg_area);
		store_phone = (TextView) findViewById(R.id.df_hg_telnum);
		store_address = (TextView) findViewById(R.id.df_hg_addrcontent);
		store_summary = (TextView) findViewById(R.id.df_hg_Introduction);
		childViewParent = (RelativeLayout) findViewById(R.id.childViewParent);
		topLayout = (RelativeLayout) findViewById(R.id.df_hg_top);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		df_hg_content = (RelativeLayout) findViewById(R.id.df_hg_content);
	}

	@Override
	protected void initDatas() {
		Bundle bundle = getIntent().getExtras();
		// Callers must put a StoreItem parcelable under the key "StoreItem"; the task reads its
		// id.
		storeItem = (StoreItem) bundle.getParcelable("StoreItem");
		new LoadStoreDetailTask().execute();
	}

	@Override
	protected void setComponentListeners() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				// Finishes each AdvertisementDetailActivity in the cache pool list that is not
				// already finishing; a missing or empty list is skipped.
				List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager
						.getCachePool().get("AdvertisementDetailActivity");
				if (adsDetailActivities != null
						&& adsDetailActivities.size() != 0) {
					int sizeOfAds = adsDetailActivities.size();
					if (sizeOfAds != 0) {
						for (int i = 0; i < sizeOfAds; i++) {
							AdvertisementDetailActivity ad = adsDetailActivities.get(i);
							if (!ad.isFinishing()) {
								ad.finish();
							}
						}
					}
				}

				// The same is then done for store detail screens. This instance registered itself
				// in onCreate, so it is finished here too; the listener has no other finish call.
				List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>) cacheManager.getCachePool().get("StoreDetailActivity");
				if (storeDetailActivities != null && storeDetailActivities.size() != 0) {
					int sizeOfStore = storeDetailActivities.size();
					if (sizeOfStore != 0) {
						for (int i = 0; i < sizeOfStore; i++) {
							StoreDetailActivity ad = storeDetailActivities.get(i);
							if (!ad.isFinishing()) {
								ad.finish();
							}
						}
					}
				}

			}
		});
	}

	/**
	 * Loads one store's details and ads; a successful result map carries "storeItem" and
	 * "adsItems".
	 */
	private class LoadStoreDetailTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		private static final String TAG = "LoadStoreDetailTask";

		// can use UI thread here
		protected void onPreExecute() {
			Logger.debug("LoadStoreDetailTask-onPreExecute()");
			uiHandler.sendEmptyMessage(1);

		}

		// automatically done on worker thread (separate from UI thread)
		protected Map<String, Object> doInBackground(Void... deploySomething) {
			Logger.debug("LoadStoreDetailTask-doInBackground()");
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager
					.getServiceManager().getService(DataService.class);
			List<String> netparams = new ArrayList<String>();
			// The request takes a single parameter, the store id as a string: for example, id 42
			// becomes the list ["42"].
			netparams.add(String.valueOf(storeItem.id));
			Map<String, Object> result = dataService
					.loadClassificationStoreDetailDatas(StoreDetailActivity.this, netparams);
			return result;
		}

		// can use UI thread here
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("LoadStoreDetailTask-onPostExecute()");
			// A null map means the service call failed and an empty map means there is no data.
			// Both cases only show a toast and leave the views unfilled, and every branch sends
			// message 2.
			if (result == null) {
				uiHandler.sendEmptyMessage(2);

				Toast.makeText(StoreDetailActivity.this,
						getString(R.string.loadServiceDatasError),
						Toast.LENGTH_SHORT).show();
			} else if (result.size() == 0) {
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(StoreDetailActivity.this,
						getString(R.string.noDatasError), Toast.LENGTH_SHORT)
						.show();
			} else {

				StoreItem storeDetail = (StoreItem) result.get("storeItem");
				String image = storeDetail.big_pic;
				List<AdvertisementItem> adsItems = (List<AdvertisementItem>) result.get("adsItems");
				store_name.setText(storeDetail.name);
				// Only "1" switches to the verified badge and text; any other value leaves what
				// the layout shows by default.
				if (storeDetail.isverify.equals("1")) {
					imgVerify.setImageResource(R.drawable.verify_yes);
					textVerify.setText(R.string.verify_yes);
				}
				// District and business circle are joined by a dash, for example
				// "Downtown-Riverside".
				store_area.setText(storeDetail.districtName + "-"
						+ storeDetail.bussinessCicleName);
				store_phone.setText(storeDetail.phone);
				store_address.setText(storeDetail.address);
				store_summary.setText(storeDetail.summary);

				// The placeholder goes on first, so the view is not blank while a download is
				// pending.
				big_pic.setBackgroundResource(R.drawable.topic);

				if (image != null) {
					// The URL tag lets the callback find this view by its URL within
					// df_hg_content; if no view there carries that tag anymore, a late image is
					// dropped.
					big_pic.setTag(image);
					Drawable cacheImage = imageLoader.loadDrawable(image,
							new ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) df_hg_content
											.findViewWithTag(imageUrl);
									// A failed download puts the placeholder back.
									if (imageDrawable != null) {
										if (imageViewByTag != null) {
											imageViewByTag
													.setBackgroundDrawable(imageDrawable);
										}
									} else {
										big_pic.setBackgroundResource(R.drawable.topic);
									}

								}
							});
					// 如果本地没有缓存
					if (cacheImage == null) {
						big_pic.setBackgroundResource(R.drawable.topic);

					} else {
						big_pic.setBackgroundDrawable(cacheImage);
					}

				} else {
					big_pic.setBackgroundResource(R.drawable.topic);
				}

				// The ads list is built from the same result and added under childViewParent each
				// time the task succeeds.
				ClassificationAdsListView adsLitsView = new ClassificationAdsListView(
						context, adsItems);
				ClassificationAdsListView.ClassificationAdsViewDelegate delegate = new ClassificationAdsListView.ClassificationAdsViewDelegate() {

					@Override
					public void onItemClick(ClassificationItemLayout parent) {
						// The clicked row's tag holds its AdvertisementItem, which the detail
						// screen receives together with "source" set to 1.
						Bundle bundle = new Bundle();
						bundle.putParcelable("AdvertisementItem", (AdvertisementItem) parent.getTag());
						bundle.putInt("source", 1);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(StoreDetailActivity.this, AdvertisementDetailActivity.class);
						startActivity(intent);
					}
				};
				adsLitsView.setClassificationListViewDelegate(delegate);

				childViewParent.addView(adsLitsView);
				uiHandler.sendEmptyMessage(2);
			}
		}

		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}
}

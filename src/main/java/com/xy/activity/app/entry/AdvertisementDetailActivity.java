/*
 * Shows one advertisement's detail. The intent extras carry an AdvertisementItem, whose id is used
 * to load the full detail through DataService on a background AsyncTask. The result then fills the
 * picture, name, phone and summary views. Each instance registers itself in a list in the shared
 * cache pool under "AdvertisementDetailActivity" and removes itself on destroy. The back buttons
 * use that list, and a similar StoreDetailActivity list, to close whole stacks of detail screens.
 * The int extra "source" decides which button behaviour is installed.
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

public class AdvertisementDetailActivity extends BaseActivity{

	private Button backBtn;
	private Button store;
	private AsyncImageLoaderWithOutCache imageLoader;
	private RelativeLayout topLayout;
	private ImageView big_pic;
	private TextView ads_name;
	private TextView ads_tel;
	private TextView ads_introduction;
	private RelativeLayout ads_detail_content;
	private AdvertisementItem adsItem;
	
	/**
	 * Holds FROM_PALMHOMEACTIVITY or FROM_STOREDETAILACTIVITY. Any other value leaves both buttons
	 * without listeners.
	 */
	private int source;
	public static final int FROM_PALMHOMEACTIVITY = 0;
	public static final int FROM_STOREDETAILACTIVITY = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.palm_ads_detail);
		@SuppressWarnings("unchecked")
		List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager.getCachePool().get("AdvertisementDetailActivity");
		// The first instance creates and stores the list; later instances append to the same list,
		// so it can hold several stacked copies of this screen.
		if(adsDetailActivities!=null){
			adsDetailActivities.add(this);
		}else{
			List<AdvertisementDetailActivity> adsDetailActivitiesNew = new ArrayList<AdvertisementDetailActivity>();
			adsDetailActivitiesNew.add(this);
			cacheManager.getCachePool().put("AdvertisementDetailActivity", adsDetailActivitiesNew);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		@SuppressWarnings("unchecked")
		List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager.getCachePool().get("AdvertisementDetailActivity");
		if(adsDetailActivities!=null){
			// Removal keeps destroyed instances out of the list that the back buttons iterate and
			// finish.
			adsDetailActivities.remove(this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void initComponents() {
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		backBtn = (Button)findViewById(R.id.ads_detail_cancel);
		store = (Button)findViewById(R.id.ads_see_shop);
		big_pic = (ImageView)findViewById(R.id.ads_detail_pic);
		ads_name = (TextView)findViewById(R.id.ads_detail_productname);
		ads_tel = (TextView)findViewById(R.id.ads_detail_telnum);
		ads_introduction = (TextView)findViewById(R.id.ads_detail_Introduction);
		
		topLayout = (RelativeLayout)findViewById(R.id.ads_detail_top);
		// Top bar height is 9.3% of screen height, truncated. For example, 1280 px gives 119.04,
		// which becomes 119.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(Resolution.getInstance().getScreenHeight()*0.093)));
		ads_detail_content = (RelativeLayout)findViewById(R.id.ads_detail_content);
		
	}

	@Override
	protected void initDatas() {
		Bundle mBundle = getIntent().getExtras();  
		// Only the id of this item is used for loading; onPostExecute replaces it with the item
		// returned by the data service.
		adsItem = ((AdvertisementItem)mBundle.getParcelable("AdvertisementItem"));
		source = mBundle.getInt("source");
		new LoadAdvertisementDetailTask().execute();
	}

	@Override
	protected void setComponentListeners() {
		if(source == FROM_PALMHOMEACTIVITY){
			store.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StoreItem storeItem = new StoreItem();
					storeItem.id = Integer.valueOf(adsItem.storeid);
					Bundle bundle = new Bundle();
					bundle.putParcelable("StoreItem",storeItem);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(AdvertisementDetailActivity.this, StoreDetailActivity.class);
					startActivity(intent);
				}
			});
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes this screen, then every registered StoreDetailActivity not already
					// finishing. Opening a store from here and going back therefore unwinds both.
					finish();
					@SuppressWarnings("unchecked")
					List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>) cacheManager.getCachePool().get("StoreDetailActivity");
					if(storeDetailActivities==null || storeDetailActivities.size()==0)
						return;
					int sizeOfStore = storeDetailActivities.size();
					if(sizeOfStore!=0){
						for(int i=0;i<sizeOfStore;i++){
							StoreDetailActivity ad = storeDetailActivities.get(i);
							if(!ad.isFinishing()){
								ad.finish();
							}
						}
					}
				}
			});
		}else if(source == FROM_STOREDETAILACTIVITY){
			store.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When opened from a store's detail, "see shop" simply closes this screen to
					// return to that store.
					finish();
				}
			});
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishes every registered instance of this activity, including this one,
					// then every StoreDetailActivity, returning past all stacked detail screens.
					@SuppressWarnings("unchecked")
					List<AdvertisementDetailActivity> adsDetailActivities = (List<AdvertisementDetailActivity>) cacheManager.getCachePool().get("AdvertisementDetailActivity");
					if(adsDetailActivities!=null && adsDetailActivities.size()!=0){
						int sizeOfAds = adsDetailActivities.size();
						if(sizeOfAds!=0){
							for(int i=0;i<sizeOfAds;i++){
								AdvertisementDetailActivity ad = adsDetailActivities.get(i);
								if(!ad.isFinishing()){
									ad.finish();
								}
							}
						}
					}
					
					@SuppressWarnings("unchecked")
					List<StoreDetailActivity> storeDetailActivities = (List<StoreDetailActivity>) cacheManager.getCachePool().get("StoreDetailActivity");
					if(storeDetailActivities==null || storeDetailActivities.size()==0)
						return;
					int sizeOfStore = storeDetailActivities.size();
					if(sizeOfStore!=0){
						for(int i=0;i<sizeOfStore;i++){
							StoreDetailActivity ad = storeDetailActivities.get(i);
							if(!ad.isFinishing()){
								ad.finish();
							}
						}
					}
				}
			});
		}
	}
	
	private class LoadAdvertisementDetailTask extends AsyncTask<Void, Void, Map<String, Object>>
	{
		private static final String TAG = "LoadAdvertisementDetailTask";
		@Override
		protected void onPreExecute() 
		{
			Logger.debug(TAG + "-onPreExecute()");
			// Message 1 is sent before loading. Message 2 is sent on every outcome in
			// onPostExecute and in onCancelled, so each 1 is paired with a 2.
			uiHandler.sendEmptyMessage(1);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) 
		{
			Logger.debug(TAG + "-doInBackground()");
			
			// Runs off the UI thread; the service is looked up through the singleton module
			// manager each time.
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService) moduleManager.getServiceManager().getService(DataService.class);
			
			List<String> netparams = new ArrayList<String>();
			// The request takes a single parameter: the advertisement id as a string.
			netparams.add(String.valueOf(adsItem.id));
			Map<String, Object> result = dataService.loadClassificationAdsDetailDatas(AdvertisementDetailActivity.this, netparams);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) 
		{
			Logger.debug(TAG + "-onPostExecute()");
			
			// A null map shows the load-error toast and an empty map shows the no-data toast.
			// Otherwise the map must contain an AdvertisementItem under "adsItem".
			if (result == null)
			{
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(AdvertisementDetailActivity.this, 
						getString(R.string.loadServiceDatasError), 
						Toast.LENGTH_SHORT).show();
				
			}
			else if (result.size() == 0)
			{
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(AdvertisementDetailActivity.this, 
						getString(R.string.noDatasError), 
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				adsItem = (AdvertisementItem) result.get("adsItem");
				String image = adsItem.big_pic;
				// The placeholder is shown first and stays whenever no image arrives.
				big_pic.setBackgroundResource(R.drawable.topic);
				if (image != null)
				{
					// Tagging the view with the URL lets the async callback find it with
					// findViewWithTag inside ads_detail_content. If no view carries that tag, the
					// loaded drawable is dropped.
					big_pic.setTag(image);
	
					Drawable cacheImage = imageLoader.loadDrawable(image,new ImageCallback() 
					{
						@Override
						public void imageLoaded(Drawable imageDrawable,String imageUrl) 
						{
							ImageView imageViewByTag = (ImageView)ads_detail_content.findViewWithTag(imageUrl);
							if (imageDrawable != null)
							{
								if(imageViewByTag != null)
									imageViewByTag.setBackgroundDrawable(imageDrawable);
							} else
							{
								big_pic.setBackgroundResource(R.drawable.topic);
							}
	
						}
					});
					// A non-null return is applied immediately; otherwise the placeholder stays
					// until the callback delivers the drawable.
					if (cacheImage == null)
						big_pic.setBackgroundResource(R.drawable.topic);
					else
						big_pic.setBackgroundDrawable(cacheImage);
				} else
				{
					big_pic.setBackgroundResource(R.drawable.topic);
				}
				ads_name.setText(adsItem.name);
				ads_tel.setText(adsItem.phone);
				ads_introduction.setText(adsItem.summary);
				uiHandler.sendEmptyMessage(2);
			}
		}

		@Override
		protected void onCancelled() 
		{
			uiHandler.sendEmptyMessage(2);
		}
		
	}
		
}

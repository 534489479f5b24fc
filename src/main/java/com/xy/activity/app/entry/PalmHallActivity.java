/*
 * Shows a two-level browsing screen of ads or stores for a chosen district and business circle. On
 * start, LoadConvenientServiceDatasTask fetches the areas, ads and stores, picks a default
 * district and circle, and fills the top-level category list. The two type buttons and the area
 * picker rebuild that list from the cached ads or stores. Tapping a category row goes through
 * claDelegate, which pages in child items with LoadChildDatasTask. The selected district and
 * circle are kept as view tags on bussinessCicleSelect, and typeId chooses between ads and stores;
 * both are read by every task.
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.widget.AreaPicker;
import com.xy.activity.app.entry.widget.ClassificationAdsListView;
import com.xy.activity.app.entry.widget.ClassificationItemLayout;
import com.xy.activity.app.entry.widget.ClassificationListView;
import com.xy.activity.app.entry.widget.ClassificationStoreListView;
import com.xy.activity.app.service.AdvertisementItem;
import com.xy.activity.app.service.BussinessCicle;
import com.xy.activity.app.service.District;
import com.xy.activity.app.service.StoreItem;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.service.data.DataService;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PalmHallActivity extends BaseActivity {

	/**使用区域，版块List*/
	private List<District> areas;
	/**广告List*/
	private List<AdvertisementItem> ads; 
	/**企业List*/
	private List<StoreItem> stores;
	/**标识广告还是企业*/
	private int typeId = 1;
	
	private Button backBtn;
	private Button releaseBt;
	private Button moreWonderfulBt;
	private ScrollView mScrollView;
	private RelativeLayout palmHallTop;
	private ProgressBar palm_top_progress;
	private TextView bussinessCicleSelect;
	private AreaPicker areaPicker;
	private ImageView select_by_store;
	private ImageView select_by_goods;
	/**
	 * typeId starts at 1, which equals SELECT_BY_ADVERTISEMENT, so the first list built is the ad
	 * categories and the goods button is the one treated as selected.
	 */
	public static final int SELECT_BY_STORE = 0;
	public static final int SELECT_BY_ADVERTISEMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base class's onCreate runs.
		setContentView(R.layout.palmhall);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		palmHallTop = (RelativeLayout)findViewById(R.id.palmHallTop);		
		// Top bar height is 9.3% of screen height, truncated by the int cast; for example a 1280
		// px tall screen gives (int)119.04 = 119 px.
		palmHallTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT
				,(int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		mScrollView = (ScrollView) findViewById(R.id.dcScrollView);
		palm_top_progress = (ProgressBar)findViewById(R.id.palm_top_progress);
		backBtn = (Button) findViewById(R.id.backBtn);
		releaseBt = (Button) findViewById(R.id.button1);
		moreWonderfulBt = (Button) findViewById(R.id.button2);
		bussinessCicleSelect = (TextView)findViewById(R.id.bussinessCicleSelect);
		select_by_store = (ImageView) findViewById(R.id.select_by_store);
		select_by_goods = (ImageView) findViewById(R.id.select_by_goods);
		areaPicker = new AreaPicker(context);
		// The picker's callback stores the chosen district and circle as tags on
		// bussinessCicleSelect; LoadChildDatasTask reads its request ids from these tags, and
		// claDelegate refuses to expand rows while either tag is null.
		AreaPicker.AreaPickerDelegate areaPickerDelegate = new AreaPicker.AreaPickerDelegate(){

			@Override
			public void onBussinessCicleSelected(District district,
					BussinessCicle bussinessCicle) {
				bussinessCicleSelect.setTag(R.id.DistrictTag, district);
				bussinessCicleSelect.setTag(R.id.BussinessCicleTag, bussinessCicle);
				bussinessCicleSelect.setText(bussinessCicle.name);
				// Rebuilding the category list replaces the scroll view's content, so any expanded
				// rows and their loaded pages are dropped and must be reloaded for the new circle.
				new LoadClassificationDatasTask().execute();
			}
			
		};
		areaPicker.setAreaPickerDelegate(areaPickerDelegate);		
	}

	@Override
	protected void initDatas() {
		//初始化页面数据
		new LoadConvenientServiceDatasTask().execute();
	}

	@Override
	protected void setComponentListeners() {
		//为bussinessCicleSelect设置监听器
		bussinessCicleSelect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				areaPicker.show();	
			}
		});
		//为返回按钮设置监听器
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back clears the two detail screens' entries from the shared cache pool, the same
				// steps onKeyDown takes for the hardware back key.
				finish();
				cacheManager.getCachePool().remove("AdvertisementDetailActivity");
				cacheManager.getCachePool().remove("StoreDetailActivity");
			}
		});
		//为按商家搜索按钮设置监听器
		select_by_store.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button images are updated on every tap, but the list reloads only when the
				// type actually changes, so repeat taps cost nothing.
				select_by_store.setBackgroundResource(R.drawable.store_selected);
				select_by_goods.setBackgroundResource(R.drawable.goods_default);
				if(typeId != SELECT_BY_STORE){
					typeId = SELECT_BY_STORE;
					new LoadClassificationDatasTask().execute();
				}
			}
		});
		//为按推荐搜索按钮设置监听器
		select_by_goods.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				select_by_store.setBackgroundResource(R.drawable.store_default);
				select_by_goods.setBackgroundResource(R.drawable.goods_selected);
				if(typeId != SELECT_BY_ADVERTISEMENT){
					typeId = SELECT_BY_ADVERTISEMENT;
					new LoadClassificationDatasTask().execute();
				}
			}
		});
		//为发布按钮设置监听器
		releaseBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent urlIntent = new Intent();
				urlIntent.setAction(Intent.ACTION_VIEW);
				// The release page is opened in whatever app handles ACTION_VIEW for this URL,
				// built from the post server base plus a fixed path.
				Uri release_url = Uri.parse(ServerURLProvider.POST_DATA_SERVER
						+ "/wendao/sphone/tologin.action");
				urlIntent.setData(release_url);
				context.startActivity(urlIntent);
			}
		});
		//为更多精彩推荐设置监听器
		moreWonderfulBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PalmHallActivity.this, MoreWonderfulActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Initial load of areas, ads and stores. uiHandler gets message 1 before the load, and message
	 * 2 on each exit path of onPostExecute and on cancel.
	 */
	private class LoadConvenientServiceDatasTask extends AsyncTask<Void, Void, Map<String,Object>>{

		private static final String TAG = "LoadConvenientServiceDatasTask";
		
		@Override
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
			uiHandler.sendEmptyMessage(1);
		}

		@Override
		protected Map<String,Object> doInBackground(Void... params) {
			Logger.debug(TAG + "-doInBackground()");
			//获取服务管理器
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
									.getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService)moduleManager.getServiceManager().getService(DataService.class);
			// Null params mean the service is asked for its default data set, with no area or page
			// filter.
			Map<String,Object> result = dataService.loadConvenientServiceDatas(PalmHallActivity.this,null);
			return result;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String,Object> result) {
			Logger.debug(TAG + "-onPostExecute()");
			// A null map is treated as a load failure, and an empty map as a response with no
			// data; both show a toast and add no list.
			if(result == null){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(PalmHallActivity.this, getString(R.string.loadServiceDatasError)
					,Toast.LENGTH_SHORT).show();
			}else{
				if(result.size()==0){
					uiHandler.sendEmptyMessage(2);
					Toast.makeText(PalmHallActivity.this, getString(R.string.noDatasError)
							,Toast.LENGTH_SHORT).show();
					return;
				}
				areas = (List<District>)result.get("areas");
				areaPicker.setAreas(areas); 
				// The default selection is the first district whose id is -1, together with its
				// first business circle. If no district has id -1, the tags stay null and row taps
				// show an error toast until the user picks a circle.
				for(int i = 0; i < areas.size(); i ++) {
					District district = areas.get(i);
					if(district.id == -1) {
						bussinessCicleSelect.setTag(R.id.DistrictTag, district);
						BussinessCicle b = (BussinessCicle) district.bussinessCicles.get(0);
						bussinessCicleSelect.setTag(R.id.BussinessCicleTag, b);
						break;
					}
				}
				// Both lists are kept in fields so the type buttons can rebuild the category list
				// later without another network call.
				ads = (List<AdvertisementItem>)result.get("advers");
				stores = (List<StoreItem>)result.get("stores");
				// Category id maps to name; duplicate ids keep the last name put.
				Map<Integer,String> datasource = new HashMap<Integer,String>();
				for(int i=0; i<ads.size(); i++){
					int id = ads.get(i).id;
					String name = ads.get(i).name;
					datasource.put(id, name);
				}
				ClassificationListView view = new ClassificationListView(PalmHallActivity.this,datasource);
				view.setmClassificationListViewDelegate(claDelegate);
				// Nothing is removed first here; this runs once at start, while the scroll view is
				// still empty.
				mScrollView.addView(view);
				uiHandler.sendEmptyMessage(2);
			}
		}
		
		@Override
		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Nothing is fetched here, since doInBackground returns null. onPostExecute rebuilds the
	 * top-level list from the ads or stores already loaded, so a list that was never loaded gives
	 * an empty one.
	 */
	private class LoadClassificationDatasTask extends AsyncTask<Void, Void, Map<String,Object>>{
		
		private static final String TAG = "LoadClassificationDatasTask";
	
		@Override
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
			palm_top_progress.setVisibility(View.VISIBLE);
		}
	
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Map<String,Object> result) {
			Logger.debug(TAG + "-onPostExecute()");
			// Both lists may still be null if the initial load failed; the null check in each loop
			// condition then yields an empty category list rather than a crash.
			Map<Integer,String> datasource = new HashMap<Integer,String>();
			if(typeId == SELECT_BY_ADVERTISEMENT){
				for(int i=0; ads != null && i<ads.size(); i++){
					int id = ads.get(i).id;
					String name = ads.get(i).name;
					datasource.put(id, name);
				}
			}else{
				for(int i=0; stores != null && i<stores.size(); i++){
					int id = stores.get(i).id;
					String name = stores.get(i).name;
					datasource.put(id, name);
				}
			}
			
			ClassificationListView view = new ClassificationListView(PalmHallActivity.this,datasource);
			view.setmClassificationListViewDelegate(claDelegate);
			// A ScrollView accepts only one direct child, so the previous list must be removed
			// before the new one is added.
			if(mScrollView.getChildCount() != 0){
				mScrollView.removeAllViews();
			}
			mScrollView.addView(view);
			palm_top_progress.setVisibility(View.GONE);

		}
		
		@Override
		protected void onCancelled() {
			palm_top_progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads one page of child items for a single category row. params[0] must be the
	 * ClassificationItemLayout of that row; its current page and data size act as the paging
	 * state. These counters advance only on a non-empty page and are reset when the row collapses.
	 */
	private class LoadChildDatasTask extends AsyncTask<Object,Void,Map<String,Object>>{
		
		private static final String TAG = "LoadChildDatasTask";
		private ClassificationItemLayout parent;
		private ScrollView childScrollViewParent;
		private ImageView arrow;
		private ProgressBar classification_item_progressbar;
		private List<AdvertisementItem> adsItems;
		private List<StoreItem> storeItems;
		
		@Override
		protected void onPreExecute() {
			Logger.debug(TAG + "-onPreExecute()");
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			Logger.debug(TAG + "-doInBackground()");
			// The row and its sub-views are saved in fields here so onPostExecute can update the
			// same row after the request returns.
			parent = (ClassificationItemLayout) params[0];
			childScrollViewParent = (ScrollView) parent.findViewById(R.id.childScrollViewParent);
			classification_item_progressbar = (ProgressBar) parent.findViewById(R.id.classification_item_progressbar);
			arrow = (ImageView) parent.findViewById(R.id.classification_item_arrow);
			//获取服务管理器
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
										.getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService)moduleManager.getServiceManager().getService(DataService.class);
			// Parameters are positional: area id, circle id, category tag, current page, page
			// size. For example district 3, circle 12, tag 7, page 1, size 10 gives
			// ["3","12","7","1","10"].
			List<String> netparams = new ArrayList<String>();
			// Both tags must be set, which claDelegate checks before starting this task.
			String areaId = "" + ((District)bussinessCicleSelect.getTag(R.id.DistrictTag)).id;
			String bdId = "" + ((BussinessCicle)bussinessCicleSelect.getTag(R.id.BussinessCicleTag)).id;
			String tId = "" + parent.getTag();
			String currentPage = "" + parent.getCurrentPage();
			String pageSize = "" + parent.getPageSize();
			netparams.add(areaId);
			netparams.add(bdId);
			netparams.add(tId);
			netparams.add(currentPage);
			netparams.add(pageSize);
			Map<String,Object> result = null;
			// typeId chooses the service call here and is read again in onPostExecute to choose
			// which result key and list view to use.
			if(typeId == SELECT_BY_ADVERTISEMENT){
				result = dataService.loadClassificationAdsDatas(PalmHallActivity.this,netparams);
			}else{
				result = dataService.loadClassificationStoreDatas(PalmHallActivity.this,netparams);
			}
			return result;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG + "-onPostExecute()");
			// On failure the spinner is replaced by the arrow again and the child panel stays
			// hidden, so the row looks collapsed and can be tapped to retry.
			if(result == null){
				arrow.setVisibility(View.VISIBLE);
				classification_item_progressbar.setVisibility(View.GONE);
				Toast.makeText(PalmHallActivity.this, getString(R.string.loadServiceDatasError)
					,Toast.LENGTH_SHORT).show();
			}else{
				RelativeLayout load_more_parent = (RelativeLayout) childScrollViewParent.findViewById(R.id.load_more_parent);
				if(typeId == SELECT_BY_ADVERTISEMENT){
					adsItems = (List<AdvertisementItem>)result.get("adsItems");
					// An empty first page (data size 0) means the category has no items; an empty
					// or missing later page hides the load-more bar instead. A null list on the
					// first page falls to the second case.
					if(parent.getDataSize() == 0 && adsItems != null && adsItems.size() == 0){
						arrow.setVisibility(View.VISIBLE);
						classification_item_progressbar.setVisibility(View.GONE);
						Toast.makeText(PalmHallActivity.this, getString(R.string.noDatasError)
								,Toast.LENGTH_SHORT).show();
						return;
					}else if(adsItems == null || adsItems.size() == 0){
						load_more_parent.setVisibility(View.GONE);
						Toast.makeText(PalmHallActivity.this, getString(R.string.hasNoMoreDatasError)
								,Toast.LENGTH_SHORT).show();
						return;
					}
					// Data size accumulates across pages; for example two pages of 10 give 20,
					// which keeps later empty pages from being reported as no data.
					int dataSize = parent.getDataSize();
					parent.setDataSize(dataSize + adsItems.size());
				}else{
					storeItems = (List<StoreItem>)result.get("storeItems");
					if(parent.getDataSize() == 0 && storeItems != null && storeItems.size() == 0){
						arrow.setVisibility(View.VISIBLE);
						classification_item_progressbar.setVisibility(View.GONE);
						Toast.makeText(PalmHallActivity.this, getString(R.string.noDatasError)
								,Toast.LENGTH_SHORT).show();
						return;
					}else if(storeItems == null || storeItems.size() == 0){
						load_more_parent.setVisibility(View.GONE);
						Toast.makeText(PalmHallActivity.this, getString(R.string.hasNoMoreDatasError)
								,Toast.LENGTH_SHORT).show();
						return;
					}
					int dataSize = parent.getDataSize();
					parent.setDataSize(dataSize + storeItems.size());
				}
				// The page advances only after a non-empty page, so a failed or empty request is
				// retried with the same page number; page 1 becomes 2 after the first load.
				int currentPage = parent.getCurrentPage();
				parent.setCurrentPage(++currentPage);
				classification_item_progressbar.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);
				arrow.setBackgroundResource(R.drawable.arrow_down);
				childScrollViewParent.setVisibility(View.VISIBLE);
				LinearLayout childViewParent = (LinearLayout) childScrollViewParent.findViewById(R.id.childViewParent);
				TextView loadMoreDatas = (TextView) childScrollViewParent.findViewById(R.id.classification_child_more);
				// The more button's listener is replaced on each load; it starts another task for
				// the same row, which then requests the page number just incremented.
				loadMoreDatas.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Object[] objs = {parent};
						new LoadChildDatasTask().execute(objs);
					}
					
				});
				// Each page is appended as its own list view under childViewParent, so older pages
				// stay visible above the new one.
				if(typeId == SELECT_BY_ADVERTISEMENT){
					ClassificationAdsListView adsLitsView = new ClassificationAdsListView(context, adsItems);
					ClassificationAdsListView.ClassificationAdsViewDelegate delegate = new ClassificationAdsListView.ClassificationAdsViewDelegate(){
						@Override
						public void onItemClick(ClassificationItemLayout parent) {
							try {
								// Click tracking logs an Action with id 20002 and the ad's id; any
								// exception while saving is printed and ignored so navigation
								// still happens.
								Action action = new Action();
								action.setActionId("20002");	
								action.setAdvertisementId(((AdvertisementItem) parent.getTag()).id + "");
								action.setTime(new Date().toString());
								ActionHandler.getInstance().save(action);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Bundle bundle = new Bundle();
							// The tapped row's tag must be the AdvertisementItem; it is passed to
							// the detail screen along with a source value of 0.
							bundle.putParcelable("AdvertisementItem", (AdvertisementItem) parent.getTag());
							bundle.putInt("source", 0);
							Intent intent = new Intent();
							intent.putExtras(bundle);
        					intent.setClass(PalmHallActivity.this, AdvertisementDetailActivity.class);
        					startActivity(intent);
						}
					};
					adsLitsView.setClassificationListViewDelegate(delegate);
					childViewParent.addView(adsLitsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
				}else{
					ClassificationStoreListView storeListView = new ClassificationStoreListView(context, storeItems);
					ClassificationStoreListView.ClassificationStoreListViewDelegate delegate = new ClassificationStoreListView.ClassificationStoreListViewDelegate(){
						@Override
						public void onItemClick(ClassificationItemLayout parent) {
							try {
								Action action = new Action();
								action.setActionId("20003");	
								// Store clicks use action id 20003 and record the store's id
								// through the same advertisement-id field.
								action.setAdvertisementId(((StoreItem) parent.getTag()).id + "");
								action.setTime(new Date().toString());
								ActionHandler.getInstance().save(action);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("StoreItem", (StoreItem) parent.getTag());
							Intent intent = new Intent();
							intent.putExtras(bundle);
        					intent.setClass(PalmHallActivity.this, StoreDetailActivity.class);
        					startActivity(intent);
						}
					};
					storeListView.setClassificationListViewDelegate(delegate);
					childViewParent.addView(storeListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
				}	
			}
		}

		@Override
		protected void onCancelled() {
			
		}
		
	}
	
	/**
	 * Toggles a category row. When the child panel is not shown, it shows the spinner, hides the
	 * arrow and loads the current page. When shown, it collapses the row and resets paging to page
	 * 1 with size 0, so the next expansion starts from the first page.
	 */
	private ClassificationListView.ClassificationListViewDelegate claDelegate = new ClassificationListView.ClassificationListViewDelegate() {
		
		@Override
		public void onItemClick(ClassificationItemLayout parent) {
			// Both selection tags are needed to build the request in LoadChildDatasTask; without
			// them the row does not expand.
			if(bussinessCicleSelect.getTag(R.id.DistrictTag) == null || bussinessCicleSelect.getTag(R.id.BussinessCicleTag) == null){
				Toast.makeText(PalmHallActivity.this, getString(R.string.loadConvenientServiceError), Toast.LENGTH_SHORT).show();
				return;
			}
			ScrollView childScrollViewParent = (ScrollView) parent.findViewById(R.id.childScrollViewParent);
			ProgressBar classification_item_progressbar = (ProgressBar) parent.findViewById(R.id.classification_item_progressbar);
			LinearLayout childViewParent = (LinearLayout) childScrollViewParent.findViewById(R.id.childViewParent);
			RelativeLayout load_more_parent = (RelativeLayout) childScrollViewParent.findViewById(R.id.load_more_parent);
			ImageView arrow = (ImageView) parent.findViewById(R.id.classification_item_arrow);
			// isShown is also false when an ancestor is hidden, so a panel inside a hidden view
			// counts as collapsed.
			if(!childScrollViewParent.isShown()){
				classification_item_progressbar.setVisibility(View.VISIBLE);
				// The load-more bar may have been hidden by an earlier no-more-data result, so it
				// is shown again before a new first page is loaded.
				if(!load_more_parent.isShown()){
					load_more_parent.setVisibility(View.VISIBLE);
				}
				arrow.setVisibility(View.GONE);
				Object[] objs = {parent};
				new LoadChildDatasTask().execute(objs);
			}else{
				ImageView arrorImageView = (ImageView) parent.findViewById(R.id.classification_item_arrow);
				arrorImageView.setBackgroundResource(R.drawable.arrow_right);
				childScrollViewParent.setVisibility(View.GONE);
				parent.setCurrentPage(1);
				parent.setDataSize(0);
				// Removing the appended page views keeps a re-expanded row from showing the old
				// pages above the reloaded first page.
				if(childViewParent.getChildCount() >0){
					childViewParent.removeAllViews();
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key has handling; it clears the same cache entries as the back button
		// before finishing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cacheManager.getCachePool().remove("AdvertisementDetailActivity");
			cacheManager.getCachePool().remove("StoreDetailActivity");
			finish();
			break;
		}
		// Returning true consumes every key, not only back, so no key event reaches the default
		// handling.
		return true;
	}
}

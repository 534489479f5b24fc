/*
 * Lists news flash items as inflated rows with a thumbnail, title and abstract, followed by a
 * "load more" footer that pages further items from the server. A tap on a row records an action,
 * then opens the item's source URL if it has one, or fetches the item's detail in the background
 * and opens ContentActivity. The start field is the shared paging cursor: it is set to the size of
 * the first batch and advanced by each later batch. Every batch appends its rows plus a fresh
 * footer to the end of this layout.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.service.logic.NewFlashDetailLogic;
import com.xy.activity.app.service.logic.NewFlashLogic;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Topic;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 侧栏List子View
 * 扩展 ListView 竖列展示 新闻信息
 */
public class FlashExtChildListView extends LinearLayout{
	public interface FlashExtChildListViewDelegate{
		/**
		 * 子项单击事件
		 */
		public void onItemClick(String paperId, String subscribeMode);
	}
	private FlashExtChildListViewDelegate delegate;
	public FlashExtChildListViewDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(FlashExtChildListViewDelegate delegate) {
		this.delegate = delegate;
	}
	private List<Topic.Item> dataSource;
	private String paperId;
	/**
	 * Offset sent as the start of the next page request; it stays 0 until init sets it.
	 */
	private int start = 0;//新闻的游标
	/**
	 * Page size sent with every load-more request.
	 */
	private int length = 20;
	private Context context;
	private CacheManager cacheManager;
	private AsyncImageLoader imageLoader;
	/**
	 * 初始化Constructor
	 */
	public FlashExtChildListView(Context context) {
		super(context);
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
	}
	/**
	 * 初始化Constructor
	 */
	public FlashExtChildListView(Context context, String paperId, String paperName, List<Topic.Item> result) {
		super(context);
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.paperId = paperId;
		this.dataSource = result;
		init();
	}
	public FlashExtChildListView(Context context, String paperId, List<Topic.Item> dataSource){
		super(context);
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}
	/**
	 * 初始化视图
	 */
	private void init(){
		if(dataSource == null || dataSource.size()==0){
			return;
		}
		// The first batch counts as already loaded, so a first page of 20 makes the next request
		// start at 20.
		start = dataSource.size();
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(232, 242, 254));
		initItems(dataSource);
	}
	/**
	 * Adds one row per item and then one footer row; called by init and again by
	 * LoadMoreFlashTask, so each page ends with its own footer.
	 */
	private void initItems(List<Topic.Item> dataSource){
		for(int i = 0; i < dataSource.size(); i++){
			final Topic.Item item = dataSource.get(i);
			//初始化每个Item的布局(每个Item一个Layout)
			LayoutInflater inflater = LayoutInflater.from(getContext());
			LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.xiangyang_flash_main_item, null);
			final ImageView itemImg = (ImageView) convertView.findViewById(R.id.item_img);//新闻快速浏览缩略图
			// The thumbnail is 0.19 of the screen width high and 1.42 times that wide, with a left
			// margin of 0.04 of the width: on a 720-pixel screen that is 194 by 136 with a
			// 28-pixel margin, each value truncated.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.19*1.42)
					,(int)(Resolution.getInstance().getScreenWidth()*0.19));
			param.leftMargin = (int)(Resolution.getInstance().getScreenWidth()*0.04);
			itemImg.setLayoutParams(param);
			TextView itemId = (TextView) convertView.findViewById(R.id.item_id);//新闻快速浏览ID
			TextView itemVersionId = (TextView) convertView.findViewById(R.id.item_version_id);//新闻快速浏览versionId
			TextView itemTitle = (TextView) convertView.findViewById(R.id.item_title);//新闻快速浏览标题
			ImageButton addRss = (ImageButton) convertView.findViewById(R.id.addRss);//订阅按钮
			TextView itemPages = (TextView) convertView.findViewById(R.id.item_pages);//新闻快速浏览内容
			TextView itemHeadline = (TextView) convertView.findViewById(R.id.item_headline);//新闻快速浏览副标题
			ImageView itemMagic = (ImageView) convertView.findViewById(R.id.item_magic);//新闻快速浏览魔术头像
			if(item != null){
				itemTitle.setText(item.getTitle());
				itemImg.setTag(item.getImage());//获取新闻图片
				itemHeadline.setText(item.getAbstractContent());//获取新闻副标题提要
			}
			// Items with no image URL hide the thumbnail entirely.
			if(item.getImage() == null || item.getImage().equals("")){
				itemImg.setVisibility(View.GONE);
			}else{
				// The returned drawable is shown at once, or the logo placeholder when it is null;
				// when the callback fires, it replaces that with the loaded drawable or the
				// placeholder.
				Drawable cacheImage = imageLoader.loadDrawable(item.getImage(), new AsyncImageLoader.ImageCallback(){
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if(imageDrawable == null && itemImg != null){
							itemImg.setBackgroundResource(R.drawable.bg_logo);
						}
						if(imageDrawable != null && itemImg != null){
							itemImg.setBackgroundDrawable(imageDrawable);
						}
					}
				});
				if(cacheImage == null){
					itemImg.setBackgroundResource(R.drawable.bg_logo);
				}else{
					itemImg.setBackgroundDrawable(cacheImage);
				}
			}
			convertView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each tap is recorded as an action carrying the product and the flash id and
					// title before navigating.
					Action action = new Action();
  					action.setActionId("1015");
  					action.setProductId(Global.productId+"");
  					action.setProduct(Global.productName);
  					action.setNewsFlashId(item.getNewsFlashId());
  					action.setNewsFlash(item.getTitle());
  					ActionHandler.getInstance().save(action);
					String url = item.getSource();
					// A non-empty source URL opens in whatever app handles ACTION_VIEW; otherwise
					// the flash id drives LoadFlashDetailTask.
					if(url!=null && !url.equals("")){
						//如果有url跳转到相应的url
						Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(web_intent);
					}else{
						//没有url跳转到对应的app的内容页
						new LoadFlashDetailTask().execute(item.getNewsFlashId());
					}
				}
	        });
			addView(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		// Footer row: a 1-pixel gray line above the load-more text, both handed to
		// LoadMoreFlashTask so it can hide them.
		final LinearLayout row = new LinearLayout(this.getContext());
		row.setGravity(Gravity.CENTER);
		row.setOrientation(VERTICAL);
		final TextView separator = new TextView(this.getContext());
		separator.setBackgroundResource(R.color.text_gray);
		row.addView(separator, LayoutParams.FILL_PARENT, 1);
		final TextView loadMore = new TextView(this.getContext());
		loadMore.setGravity(Gravity.CENTER);
		loadMore.setTag(loadMore.getId());
		loadMore.setTextSize(20);
		loadMore.setText("加载更多...");
		loadMore.setTextColor(Color.BLACK);
		loadMore.setPadding(0, 20, 0, 20);
		row.addView(loadMore, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		row.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				//正在加载,避免重复加载
				if(loadMore.getPaint().getColor() == Color.GRAY){
					return;
				}
				// Gray text marks a request in flight; the check above ignores taps while it is
				// gray, and a reply with no data sets the text back to black.
				loadMore.setTextColor(Color.GRAY);
				Object[] objs = new Object[2];
				objs[0] = loadMore;
				objs[1] = separator;
				new LoadMoreFlashTask().execute(objs);
			}
		});
		row.setBackgroundResource(R.color.background_color);
		addView(row, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 异步任务-加载更多
	 */
	class LoadMoreFlashTask extends AsyncTask<Object, Integer, Map>{
		/**
		 * Footer views of the page whose footer started this task, taken from params.
		 */
		private TextView loadMore;
		private TextView separator;
		@SuppressWarnings("unchecked")
		@Override
		protected Map doInBackground(Object... params) {
			loadMore = (TextView)params[0];
			separator = (TextView)params[1];
			// Request parameters in order: paper id, a blank second value, the start offset and
			// the page length.
			List<String> param = new ArrayList<String>();
			param.add(paperId);
			param.add("");
			param.add(start+"");
			param.add(length+"");
			Map result = (Map)NewFlashLogic.getInstance().logic(getContext(), param);
			return result;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// With no reply data the footer stays visible and is re-enabled by restoring black
			// text.
			if(result == null || result.size() == 0){
				loadMore.setTextColor(Color.BLACK);
				Toast.makeText(getContext(), "已无更多内容", 200).show();
				return;
			}
			//隐藏加载更多的分隔线
			separator.setVisibility(View.GONE);
			// Together with the separator above, this hides the footer that started the load; the
			// next page, if any, brings its own footer from initItems.
			loadMore.setVisibility(View.GONE);
			List<Topic.Item> items = (List<Topic.Item>)result.get("items");
			if(items == null || items.size() == 0){
				loadMore.setTextColor(Color.BLACK);
				Toast.makeText(getContext(), "已无更多内容", 200).show();
				return;
			}
			// Advances the cursor by the count received: from 20, a page of 15 moves it to 35.
			start += items.size();//新闻游标递增
			initItems(items);//初始化布局
		}
	}
	
	class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map>{
		private String flashId;
		@SuppressWarnings("unchecked")
		@Override
		protected Map doInBackground(Object... params) {
			Helpers.showProgress();
			flashId = params[0].toString();
			
			List<String> param = new ArrayList<String>();
			param.add(flashId);
			Map result = (Map)NewFlashDetailLogic.getInstance().logic(getContext(), param);
			return result;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			Helpers.closeProgress();
			// Nothing is opened when the detail request returns no data.
			if(result == null || result.size() == 0){
				return;
			}
			
			Intent intent = new Intent(getContext(),ContentActivity.class);
  			// Expects the detail map to hold contents, title, image and date; the first 11
  			// characters of date are kept in Global as the publish date before the activity
  			// starts.
  			intent.putExtra("content", result.get("contents").toString());
  			intent.putExtra("paperName", "晨星晚报");
  			intent.putExtra("title", result.get("title").toString());
  			intent.putExtra("imageUrl",result.get("image").toString());
  			intent.putExtra("type", "news");
  			Global.volumePublishDate = result.get("date").toString().substring(0, 11);
  			getContext().startActivity(intent);
		}
	}
}

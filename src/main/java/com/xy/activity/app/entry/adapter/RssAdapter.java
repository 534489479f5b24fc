/*
 * Supplies a Gallery of subscribed paper covers, one plain ImageView per Rss entry, from a
 * replaceable list. Covers load through AsyncImageLoader: a cached drawable is shown at once,
 * otherwise a placeholder logo until the callback finds the ImageView tagged with the cover URL
 * inside the view given to the constructor. The constructor also creates a ContentDisplyer whose
 * WebView shows progress while pages load and whose back handler animates the underlying container
 * view back to the front.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.util.List;

public class RssAdapter extends BaseAdapter {
	RssHandler rssHandler = RssHandler.getInstance();
	private CacheManager cacheManager;
	PaperHandler paperHandler = PaperHandler.getInstance();
	private Context context;
	private List<Rss> listRss;
	AsyncImageLoader imageLoader;
	/**
	 * Root searched by findViewWithTag when a cover finishes loading; it must contain the gallery
	 * for the images to appear.
	 */
	private View view;
	private ContentDisplyer contentDisplayer;
	/**
	 * Back handler slides the displayer away, then restores the status bar, raises container child
	 * 0 and releases the displayer.
	 */
	private ContentDisplyer.UIDelegate contentDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context context) {

			final FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
			Helpers.AnimCallback callback = new Helpers.AnimCallback() {

				@Override
				public void onStop() {

					Helpers.showStatus();
					container.bringChildToFront(container.getChildAt(0));
					contentDisplayer.release();

				}

				@Override
				public void onStart() {

					container.getChildAt(0).requestFocus();
					contentDisplayer.callback();

				}

				@Override
				public void onRepeat() {

				}
			};
			Helpers.startScrollRightAnimation(context, contentDisplayer,
					container.getChildAt(0), callback);

		}
	};

	public RssAdapter(Context context, List<Rss> rsses,View view) {
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		this.context = context;
		this.listRss = rsses;
		imageLoader=AsyncImageLoader.getInstance();
		this.view = view;
		contentDisplayer = new ContentDisplyer(context, contentDelegate);
		// On finish, hides the progress indicator and calls the page's getsrc with the CDMA server
		// unless the linked-net string contains "cuc".
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				Helpers.closeProgress();
				contentDisplayer.callback();
				String fileIp = ServerURLProvider.CDMA_FILE_SERVER;
				String currNet = AppNet.getLinkedNet();
				if(currNet.contains("ctc")){
					fileIp = ServerURLProvider.CDMA_FILE_SERVER;
				}else if (currNet.contains("cuc")){
					fileIp = ServerURLProvider.EVDO_FILE_SERVER;
				}
				contentDisplayer.loadUrl("javascript:getsrc('"+fileIp+"')");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

				Helpers.showProgress();

			}
		});
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/*
	 * 获得报纸列表
	 * @return listRss
	 */
	public List<Rss> getListRss() {
		return listRss;
	}

	public void setListRss(List<Rss> listRss) {
		this.listRss = listRss;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return listRss != null ? listRss.size() : 0;
	}

	/**
	 * Returns null for a null or empty list, and also for an out-of-range position since that
	 * exception is caught and logged.
	 */
	@Override
	public Object getItem(int position) {
		try {
			if(listRss != null && listRss.size() > 0) {
				return listRss.get(position);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		if(convertView == null) {
			// Rows are bare ImageViews; size is 54% of screen width with a 1.42 height ratio, so a
			// 480 px screen gives 259 by 368 px.
			convertView = new ImageView(context);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView;
			convertView.setLayoutParams(new Gallery.LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.54),(int)(Resolution.getInstance().getScreenWidth()*0.54*1.42)));
			((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Rss rss = (Rss) getItem(position);
		// A null item leaves the recycled view showing whatever it displayed before.
		if(rss != null) {
			
			viewHolder.id = rss.getId();
			// The URL tag must be set before loading so the callback can match this view; a
			// recycled view retagged for another URL is skipped.
			viewHolder.imageView.setTag(rss.getImgUrl());
			Drawable cacheImage=imageLoader.loadDrawable(rss.getImgUrl(), new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag=null;
					imageViewByTag=(ImageView)view.findViewWithTag(imageUrl);
					if(imageDrawable!=null&&imageViewByTag!=null){
						imageViewByTag.setImageDrawable(imageDrawable);
						
					}
					else if(imageDrawable==null&&imageViewByTag!=null){
						imageViewByTag.setImageResource(R.drawable.bg_logo);
					}
					
				}
			});
			// Placeholder logo until the asynchronous callback supplies the cover.
			if(cacheImage==null){
				viewHolder.imageView.setImageResource(R.drawable.bg_logo);
			}else {
				viewHolder.imageView.setImageDrawable(cacheImage);
			}
			
		}
		return convertView;

	
		
	}

	/**
	 * Removes without notifying, so the gallery changes only after notifyDataSetChanged; the
	 * position must be within the list.
	 */
	public void remove(int position){
		listRss.remove(position);
	}
	
	static class ViewHolder {
		/**
		 * Holds the id of the Rss most recently bound to this view.
		 */
		int id;
		ImageView imageView;
	}
}

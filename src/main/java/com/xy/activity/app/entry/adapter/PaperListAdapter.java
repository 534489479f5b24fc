/*
 * Binds a list of string-keyed map rows to a paper list, inflating one row layout per item and
 * filling its title, page count, headline, magic marker and cover thumbnail. Thumbnails come from
 * AsyncImageLoader; a late load is routed to whichever row ImageView is still tagged with that
 * URL, so recycled rows never show a stale cover. Each row's subscribe button runs a database
 * check and insert on a background thread and reports the outcome with a toast. The constructor
 * also builds a ContentDisplyer whose WebView progress and back-animation hooks are wired here.
 * AysncLoadImageTask is a disk-cached bitmap loader that writes the decoded cover back into the
 * row map.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class PaperListAdapter extends BaseAdapter{
	/**
	 * Taken from InstanceFactory; the back handler reads the "container" FrameLayout from its
	 * cache pool.
	 */
	private CacheManager cacheManager;
	/**
	 * Backing rows, held by reference and mutated in place by addData, clear and the image task.
	 */
	private List<Map<String,Object>> datas;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it is only
	 * meaningful during that call.
	 */
	private ViewHolder viewHolder;
	private int layoutResId;
	/**
	 * Column keys and target view ids are stored but not read by getView, which uses fixed keys
	 * and view ids.
	 */
	private String[] data;
	private int[] resIds;
	private ContentDisplyer contentDisplayer;
	private AsyncImageLoader imageLoader;
	/**
	 * Root searched by findViewWithTag to find the row ImageView whose tag equals a loaded image
	 * URL.
	 */
	private ListView list;
	
	/**
	 * Back handler slides the displayer out with a right-scroll animation and returns container
	 * child 0 to the front.
	 */
	private ContentDisplyer.UIDelegate contentDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context context) {

			final FrameLayout container = (FrameLayout)cacheManager.getCachePool().get("container");
			Helpers.AnimCallback callback = new Helpers.AnimCallback() {

				// Runs after the animation: restores the status bar, raises the underlying view
				// and releases the displayer's content.
				@Override
				public void onStop() {

					Helpers.showStatus();
					container.bringChildToFront(container.getChildAt(0));
					contentDisplayer.release();

				}

				@Override
				public void onStart() {

					// Focus moves to the underlying view as soon as the slide starts, before it is
					// visually in front.
					container.getChildAt(0).requestFocus();
					contentDisplayer.callback();

				}

				@Override
				public void onRepeat() {

				}
			};
			Helpers.startScrollRightAnimation(context, 
					contentDisplayer, 
					container.getChildAt(0), 
					callback);

		}
	};
	
	
	public PaperListAdapter(Context context,List<Map<String, Object>> data,int resId,String []from,int[] to,ListView list) {
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		
		this.context = context;
		this.datas = data;
		this.layoutResId = resId;
		this.data = from;
		this.resIds = to;
		this.list = list;
		
		imageLoader = AsyncImageLoader.getInstance();
		contentDisplayer = new ContentDisplyer(context,contentDelegate);
		
		// Shows the progress indicator while a page loads; once it finishes, hides it and passes
		// the page a file-server address through its getsrc JavaScript function.
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Helpers.closeProgress();
				contentDisplayer.callback();
				// Defaults to the CDMA server, switches to the EVDO server only when the
				// linked-net string contains "cuc", and any other value keeps the default.
				String fileIp = ServerURLProvider.CDMA_FILE_SERVER;
				String currNet= AppNet.getLinkedNet();
				if(currNet.contains("ctc")){
					fileIp = ServerURLProvider.CDMA_FILE_SERVER;
				}else if(currNet.contains("cuc")){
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
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			// Inflated without a parent, so the layout root's own layout params are not applied;
			// child views are found once and cached in the holder.
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);
			viewHolder = new ViewHolder();
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
			// Thumbnail is 15% of screen width with a 1.42 height ratio; on a 480 px wide screen
			// that is 72 by 102 px.
			viewHolder.itemImg.setLayoutParams(new LinearLayout.LayoutParams(
					(int)(Resolution.getInstance().getScreenWidth()*0.15), 
					(int)(Resolution.getInstance().getScreenWidth()*0.15*1.42)));
			viewHolder.itemId = (TextView) convertView.findViewById(R.id.item_id);
			viewHolder.versionId = (TextView) convertView.findViewById(R.id.item_version_id);
			viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.addRss = (ImageButton) convertView.findViewById(R.id.addRss);
			viewHolder.pages = (TextView) convertView.findViewById(R.id.item_pages);
			viewHolder.content =  (TextView) convertView.findViewById(R.id.item_headline);
			viewHolder.magic = (ImageView)convertView.findViewById(R.id.item_magic);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row map must contain itemTitle, itemImgUrl, itemId and itemVersionId, since each
		// is read with toString without a null check.
		final Map<String,Object> item = (Map<String,Object>)getItem(position);
		if(item!=null){
			//先设置可显示的数据
			viewHolder.itemTitle.setText(item.get("itemTitle").toString());
			// The URL tag is what the async callback uses to find this row again, so it must be
			// set before loadDrawable is called.
			viewHolder.itemImg.setTag(item.get("itemImgUrl").toString());
			viewHolder.pages.setText(
					item.get("itemPages")==null?"":item.get("itemPages").toString()+"版");
			// A missing headline leaves the recycled view's previous text in place; longer
			// headlines are cut to their first 30 characters.
			if(item.get("itemHeadline")!=null){
				if(item.get("itemHeadline").toString().length()>30){
					viewHolder.content.setText(item.get("itemHeadline").toString().substring(0, 30));
				}else{
					viewHolder.content.setText(item.get("itemHeadline").toString());
				}
			}
			//判断魔报
			boolean isMagic = false;
			
			// Null or "0" hides the marker, keeping its space (INVISIBLE); any other value shows
			// it.
			if(item.get("itemIsMagic")==null){
				isMagic = false;
			}else if(item.get("itemIsMagic").toString().equals("0")){
				isMagic = false;
			}else{
				isMagic = true;
			}
			if(isMagic ==true){
				viewHolder.magic.setVisibility(View.VISIBLE);
			}else{
				viewHolder.magic.setVisibility(View.INVISIBLE);
			}
			//判断图片
			Drawable image = imageLoader.loadDrawable(item.get("itemImgUrl").toString(), 
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {

							ImageView imageViewByTag = null;
							
							// Looks up by URL rather than holding the ImageView, so if the row was
							// recycled for another URL the lookup fails and nothing is drawn.
							imageViewByTag = (ImageView)list.findViewWithTag(imageUrl);
							if(imageDrawable==null&&imageViewByTag!=null){
								imageViewByTag.setImageResource(R.drawable.bg_logo);
							}
							if(imageDrawable!=null&&imageViewByTag!=null){
								
								imageViewByTag.setImageDrawable(imageDrawable);
							}
								
						}
					});
			// Placeholder logo is shown until the callback supplies the real image.
			if(image==null){
				viewHolder.itemImg.setImageResource(R.drawable.bg_logo);
			}else{
				viewHolder.itemImg.setImageDrawable(image);
			}
			
			viewHolder.itemId.setText(item.get("itemId").toString());
			viewHolder.versionId.setText(item.get("itemVersionId").toString());
			  
			// The listener captures this row's map, so the ids it reads belong to the position
			// bound most recently.
			viewHolder.addRss.setOnClickListener(new View.OnClickListener() {
				
				

				@Override
				public void onClick(View v) {
					Helpers.showProgress();
					// Database queries run off the UI thread; itemId must parse as an int or the
					// thread throws.
					new Thread(){
						public void run(){
							Rss rss = new Rss();
							rss.setId(Integer.parseInt(item.get("itemId").toString()));
							
							// An existing Rss with this id means the paper is already followed, so
							// nothing is inserted.
							Rss temp = RssHandler.getInstance().query(rss);
							
							Paper paper = new Paper();
							paper.setId(Integer.parseInt(item.get("itemId").toString()));
							
							paper = PaperHandler.getInstance().query(paper);
							
							if(temp!=null){
								// Toast needs a Looper on the posting thread, so one is prepared
								// on this worker thread before making it and then looped to
								// process it.
								Looper.prepare();
								Helpers.closeProgress();
								Toast.makeText(context, "《"+paper.getName()+"》已关注!", Toast.LENGTH_SHORT).show();
								Looper.loop();
							}else{
								// New follow path: inserts the Rss, then records a statistics
								// Action with id "1001" naming the paper.
								RssHandler.getInstance().add(rss);
								
								Looper.prepare();
								Helpers.closeProgress();
								
								//添加进行统计的action
								Action attentionAciton = new Action();
								attentionAciton.setActionId("1001");
								attentionAciton.setProductId(paper.getId()+"");
								attentionAciton.setProduct(paper.getName());
								ActionHandler.getInstance().save(attentionAciton);
								Toast.makeText(context, "关注《"+paper.getName()+"》成功！", Toast.LENGTH_SHORT).show();
								Looper.loop();
							}
							
						}
					}.start();
					
				}
			});
		}
		// Even positions get rgb(244,246,241) and odd ones rgb(249,252,240), giving alternating
		// row stripes.
		if(position%2==0)convertView.setBackgroundColor(Color.rgb(244,246,241));else convertView.setBackgroundColor(Color.rgb(249, 252, 240));
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		ImageView itemImg;
		TextView itemId;
		TextView itemTitle;
		TextView versionId;
		ImageButton addRss;
		TextView pages;
		TextView content;
		ImageView magic;
	}
	
	/**
	 * Loads a cover bitmap, preferring a file in the paper-logo cache and downloading into it when
	 * absent.
	 */
	class AysncLoadImageTask extends AbstractAsyncTask<Object, Integer, Bitmap> {
		private ConnectionHandler connHandler;
		private String url;
		private int position;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			// params[1] is the image URL and params[2] the row position; params[0] is not read.
			url = params[1].toString();
			position = Integer.parseInt(params[2].toString());
			Bitmap bitmap = null;
			
			ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
					.getInstance().getInstance(DefaultConnectionManager.class);
			// When no manager is registered, the singleton is fetched and added to InstanceFactory
			// for later lookups.
			if(connectionManager==null){
				connectionManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
			}
			connHandler = connectionManager.getConnectionHandler();
			
			try {
				// The cache file takes the last URL path segment, so ".../logo/b.jpg" is stored as
				// "b.jpg"; two URLs ending in the same name share one file.
				String imgName = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
				
				if(!f.exists()){//不存在缓存图片，从网络获取

					InputStream in = connHandler.sendRequest(url);
					if(!f.exists()) Helpers.writeImage(in, f.getPath()); //如果不存在缓存，则把当前图片写入缓存
					if(in!=null) in.close();
					
					// A failed download or write leaves no file, and the task then returns null.
					if(!f.exists()) return bitmap;
				}
					
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[16 * 1024];
				// Sample size 2 decodes at half width and half height, a quarter of the pixels.
				opts.inSampleSize = 2;
				
				InputStream fIn = new FileInputStream(f);
				SoftReference<Bitmap> bitmap1 = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fIn,null,opts));
				if(fIn!=null) fIn.close();
				
				bitmap = bitmap1.get();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			// Applies the bitmap only when a row is still tagged with this URL, then stores it in
			// that position's map and marks the row with itemChanged.
			ImageView imageView = (ImageView) list.findViewWithTag(url);
			if (result != null && imageView != null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(result));
				Map<String, Object> map = datas.get(position);
				map.put("itemImg", result);
				map.put("itemChanged", true);
			}
		}
	}
	
	/**
	 * Appends without notifying; the list only redraws after notifyDataSetChanged is called.
	 */
	public void addData(List<Map<String,Object>> data){
		datas.addAll(data);
	}
	
	/**
	 * Empties the shared list and notifies both changed and invalidated so the ListView drops its
	 * current rows.
	 */
	public void clear(){
		datas.clear();
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
}

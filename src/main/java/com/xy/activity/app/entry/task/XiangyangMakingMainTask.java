/*
 * Loads a paged grid of journal entries: the first page comes from the cache or is fetched off the
 * UI thread, and later pages are fetched on demand. doInBackground returns the cached list or the
 * first 8 entries. onPostExecute binds that list to gridadapter, caches it, and wires the scroll
 * and tap listeners. Tapping the more text starts runn on a new thread, which fetches the next
 * page at offset totalNumber and posts it to mHandler. The handler appends the page, caches the
 * list again and refreshes the adapter; totalNumber, isOver and gridlist are the state these steps
 * share and advance in turn.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.XiangyangMakingItemActivity;
import com.xy.activity.app.service.logic.XiangyangMakingMainLogic;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.XiangYangJournal;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 襄阳号外主页任务类
 * @ClassName: XiangyangMakingMainTask 
 *
 */
public class XiangyangMakingMainTask extends AsyncTask<Object,Object, Object> {
	/**上下文*/
	private Context context;
	/**图片异步加载器*/
	private AsyncImageLoader imageLoader;
	/**微版页面容器*/
	private ViewGroup micropaperContent;
	/**grid View*/
	private GridView gridview;
	/**gridadapter*/
	private gridadapter gapter;
	/**gridview 数据集合*/
	private List<XiangYangJournal> gridlist;
	/**缓存容器*/
	private CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Page size for every request; a returned page shorter than 8 is taken as the last one and
	 * sets isOver.
	 */
	private int eightLoadOne = 8;
	/**一共加载的数量*/
	private int totalNumber = 0;
	/**是否全部加载完*/
	private boolean isOver = false;
	/**是否显示更多*/
	private LinearLayout linear_more;
	/**显示更多*/
	private TextView tv_more;
	/***显示更多进度条**/
	private ProgressBar pb;
	@Override
	protected Object doInBackground(Object... params) {
		 // params must hold a Context at index 0 and the container ViewGroup at index 1; both are
		 // kept in fields because onPostExecute, runn and the adapter use them later.
		 context = (Context) params[0];
		 micropaperContent = (ViewGroup)params[1];
		 // A cached list skips the request and is returned as is, so onPostExecute counts all its
		 // entries into totalNumber and the next page starts after them.
		 Object obj = this.cacheManager.getCachePool().get("XiangYangJournalList");
		 if(obj == null){
			Helpers.showProgress();
			List<String> param = new ArrayList<String>();
			// Request values are 1 (the same value the item tap passes as type), the id from
			// Global, offset 0 for the first page, and the page size.
			param.add(String.valueOf(1));
			param.add(Global.xyrbId);
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));
			Map result = (Map)XiangyangMakingMainLogic.getInstance().logic(context, param);
			// With a null result, onPostExecute skips all view setup, so the grid, listeners and
			// more bar stay unbound.
			if(result==null)
				return null;
			return (List<XiangYangJournal>)result.get("journals");
		  }
		return obj;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		if(result != null){
			this.imageLoader = AsyncImageLoader.getInstance();
			// The views are looked up only when there is data, and the scroll, tap and handler
			// code all rely on these fields having been set here.
			this.gridview = (GridView)micropaperContent.findViewById(R.id.zuixiangyang_main_grid_view);
			this.linear_more = (LinearLayout)micropaperContent.findViewById(R.id.zuixiangyang_main_more);
			this.pb = (ProgressBar)micropaperContent.findViewById(R.id.progressBar1);
			this.tv_more = (TextView)micropaperContent.findViewById(R.id.more_text);
			gridlist = (List<XiangYangJournal>)result;
			// For example, a first page of 8 gives totalNumber 8 and isOver false, while a page of
			// 3 gives totalNumber 3 and isOver true.
			totalNumber += gridlist.size();
		    if(gridlist.size() < eightLoadOne){
		    	this.isOver = true;
		    }else{
		    	this.isOver = false;
		    }
			gapter = new gridadapter(context,gridlist);
			cacheManager.getCachePool().put("XiangYangJournalList", gridlist);
			this.gridview.setAdapter(gapter);
			this.gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The more bar shows only when the last item is on screen: with 8 items, 4
					// first and 4 visible gives 8 >= 8, so it shows; an empty grid gives 0 + 0 >=
					// 0 and shows it too.
					if(firstVisibleItem+visibleItemCount >= totalItemCount){
						linear_more.setVisibility(View.VISIBLE);
					}else{
						linear_more.setVisibility(View.GONE);
					}
					// The label is set from isOver on each scroll callback, so a change in isOver
					// reaches the label only on the next callback.
					if(isOver){
						tv_more.setText("全部加载完毕");
					}else{
						tv_more.setText("显示更多");
					}
				}
			});
			tv_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hiding the text while the bar spins keeps another tap from starting a second
					// fetch until handleMessage shows the text again.
					tv_more.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					new Thread(runn).start();
				}
			});
		}
	}
	

	/**
	 * 数据加载线程
	 */
	private Runnable runn = new Runnable() {
		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			param.add(String.valueOf(1));
			param.add(Global.xyrbId);
			// The offset is the count loaded so far, so after 8 entries the next request asks for
			// entries from 8 onward.
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map map = (Map) XiangyangMakingMainLogic.getInstance().logic(context, param);
			// A null map or list is passed on as null and handled in handleMessage.
			List<XiangYangJournal> tmplist = map == null ? null : (List<XiangYangJournal>) map.get("journals");
			Message msg = new Message();
			msg.obj = tmplist;
			// Sending through mHandler moves the result onto the handler's thread, which is where
			// the views are changed.
			mHandler.sendMessage(msg);
			
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			List<XiangYangJournal> tmplist = (List<XiangYangJournal>) msg.obj;
			// On failure only the tap target is restored; totalNumber and isOver stay as they
			// were, so a retry asks for the same offset.
			if(tmplist == null){
				pb.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				return;
			}
			// For example, 8 loaded plus a page of 5 gives totalNumber 13, and since 5 < 8 isOver
			// becomes true.
			totalNumber += tmplist.size();
			if(tmplist.size() < eightLoadOne){
				isOver = true;
			}else{
				isOver = false;
			}
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("XiangYangJournalList", gridlist);
			// gridlist is the list the adapter already holds, so this call mainly triggers
			// notifyDataSetChanged.
			gapter.refreshList(gridlist);
			pb.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			// Hiding the bar after a load lets the next onScroll decide again whether the new last
			// item is visible.
			linear_more.setVisibility(View.GONE);
		};
	};
	
	/**
	 * gridview 适配器
	 */
	class gridadapter extends BaseAdapter {
		List<XiangYangJournal> name;
	    private LayoutInflater inflater;
	    public gridadapter(Context context,List<XiangYangJournal> name) {
			inflater = LayoutInflater.from(context);
			this.name = name;
		}
	    
	    /**
	     * Replaces the backing list and redraws the grid.
	     */
	    public void refreshList(List<XiangYangJournal> list){
	    	this.name = list;
	    	this.notifyDataSetChanged();
	    }
		
	    public int getCount() {
			return name.size();
		}

		public Object getItem(int position) {
			return name.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses cells through the ViewHolder kept in each view's tag, then on every bind sets the
		 * title, the thumbnail and a fresh tap listener.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView.findViewById(R.id.zuixiangyang_main_gridview_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				holder.tv.setText(name.get(position).getTitle());
				// The image view's tag is reset on every bind so that the image callback can find
				// this cell again by tag.
				holder.iv.setTag(name.get(position).getThumbnail());
				if(name.get(position).getThumbnail() != null && !name.get(position).getThumbnail().equals("")){
					// a recycled view may have been hidden for an item without thumbnail
					holder.iv.setVisibility(View.VISIBLE);
					// A non-null return is shown at once; on null the logo shows until the
					// callback runs, which looks up a view by the url tag, sets the image or the
					// logo, and refreshes the grid.
					Drawable cachedImage = imageLoader.loadDrawable(AppNet.getIpXyyb()+name.get(position).getThumbnail(), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridview.findViewWithTag(imageUrl);
							if(imageDrawable == null && imageViewByTag!=null){
								imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
							}
							if( imageDrawable!=null && imageViewByTag != null){
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
							notifyDataSetChanged();
						}
					});
					 if (cachedImage == null){
						 holder.iv.setBackgroundResource(R.drawable.bg_logo);
					 }else{
						 holder.iv.setBackgroundDrawable(cachedImage);
					 }
				}else{
					holder.iv.setVisibility(View.GONE);
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(context, XiangyangMakingItemActivity.class);
							// name.get(position) is read when the cell is tapped, from whatever
							// list refreshList last set.
							intent.putExtra("id", name.get(position).getId());
							// The type extra 1 is the same value sent first in this class's
							// requests.
							intent.putExtra("type", 1);
							context.startActivity(intent);
					}
				});
			return convertView;
		}
		private class ViewHolder{
			ImageView iv;
	        TextView  tv;
		}
	}
	
}

/*
 * Fetches and shows a paged grid of journal entries. It follows the same flow as the main-page
 * task but with its own cache key, view ids and request value 2. doInBackground returns the cached
 * list or the first 8 entries. onPostExecute binds the list to gridadapter and sets up the more
 * bar. Each tap on the more text runs runn on a new thread, and mHandler appends the returned
 * page. totalNumber (the offset for the next page), isOver and gridlist carry the paging state
 * between these steps.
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
 * @ClassName: XiangyangMakingNews
 *
 */
public class XiangyangMakingNews extends AsyncTask<Object,Object, Object> {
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
	 * Number of entries asked for per request; any page with fewer than 8 is treated as the end.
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
		 // Index 0 must be a Context and index 1 the container holding the grid; the fields keep
		 // them for onPostExecute, runn and the adapter.
		 context = (Context) params[0];
		 micropaperContent = (ViewGroup)params[1];
		 // This key is separate from the main-page task's key, so the two grids cache their lists
		 // independently.
		 Object obj =this.cacheManager.getCachePool().get("XiangYangJournalListnews");
		 if(obj == null){
			Helpers.showProgress();
			List<String> param = new ArrayList<String>();
			// Request values are 2 (matching the type extra on item tap), the id from Global,
			// offset 0, and the page size.
			param.add(String.valueOf(2));
			param.add(Global.xyrbId);
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));
			Map result = (Map)XiangyangMakingMainLogic.getInstance().logic(context, param);
			// A null result makes onPostExecute skip binding, leaving the grid empty with no
			// listeners set.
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
			// These ids carry the news suffix, so the container must hold the news grid layout;
			// all later code uses these fields.
			this.gridview = (GridView)micropaperContent.findViewById(R.id.zuixiangyang_main_grid_viewnews);
			this.linear_more = (LinearLayout)micropaperContent.findViewById(R.id.zuixiangyang_main_morenews);
			this.pb = (ProgressBar)micropaperContent.findViewById(R.id.progressBar1news);
			this.tv_more = (TextView)micropaperContent.findViewById(R.id.more_textnews);
			gridlist = (List<XiangYangJournal>)result;
			// For example, a cached list of 16 gives totalNumber 16, so the next request starts at
			// offset 16; isOver is false because 16 is not below 8.
			totalNumber += gridlist.size();
		    if(gridlist.size() < eightLoadOne){
		    	this.isOver = true;
		    }else{
		    	this.isOver = false;
		    }
			gapter = new gridadapter(context,gridlist);
			cacheManager.getCachePool().put("XiangYangJournalListnews", gridlist);
			this.gridview.setAdapter(gapter);
			this.gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The bar appears once the last item is visible, for example 8 first plus 4
					// visible against 12 items; otherwise it is hidden.
					if(firstVisibleItem+visibleItemCount >= totalItemCount){
						linear_more.setVisibility(View.VISIBLE);
					}else{
						linear_more.setVisibility(View.GONE);
					}
					// isOver is read on each scroll event, so the label switches only after a
					// scroll following the load that changed it.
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
					// The text stays hidden until handleMessage runs, so a second tap cannot start
					// a parallel request.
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
			param.add(String.valueOf(2));
			param.add(Global.xyrbId);
			// totalNumber is the offset of the next page, so after 16 entries this request starts
			// at 16.
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map map = (Map) XiangyangMakingMainLogic.getInstance().logic(context, param);
			// A failed request that returns a null map posts a null list.
			List<XiangYangJournal> tmplist = map == null ? null : (List<XiangYangJournal>) map.get("journals");
			Message msg = new Message();
			msg.obj = tmplist;
			// The list is handed to mHandler so that the grid and bar are changed on the handler's
			// thread, not on this worker thread.
			mHandler.sendMessage(msg);
			
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			List<XiangYangJournal> tmplist = (List<XiangYangJournal>) msg.obj;
			// A null page restores the tap target without touching totalNumber or isOver, so
			// tapping again repeats the same request.
			if(tmplist == null){
				pb.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				return;
			}
			// For example, 16 loaded plus a full page of 8 gives totalNumber 24 with isOver still
			// false.
			totalNumber += tmplist.size();
			if(tmplist.size() < eightLoadOne){
				isOver = true;
			}else{
				isOver = false;
			}
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("XiangYangJournalListnews", gridlist);
			// The adapter's list is gridlist itself, so this mainly calls notifyDataSetChanged.
			gapter.refreshList(gridlist);
			pb.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			// The bar is hidden until the next scroll shows the last item again.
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
	     * Swaps in the list and redraws the grid.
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
		 * Reuses cells through the ViewHolder tag and rebinds the title, image and tap listener on
		 * each call, since a reused cell may have shown another item.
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
				// The thumbnail path is set as the image view's tag on every bind, replacing the
				// previous item's tag on a reused cell.
				holder.iv.setTag(name.get(position).getThumbnail());
				if(name.get(position).getThumbnail() != null && !name.get(position).getThumbnail().equals("")){
					// a recycled view may have been hidden for an item without thumbnail
					holder.iv.setVisibility(View.VISIBLE);
					// A non-null return is shown at once, and a null return shows the logo until
					// the callback runs; the callback looks up a view by the url tag, sets the
					// image or the logo, and redraws the grid.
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
							// position is fixed per bind, but name is read at tap time, so the id
							// comes from the list current when the cell is tapped.
							intent.putExtra("id", name.get(position).getId());
							// The type extra 2 is the same value sent first in this class's
							// requests.
							intent.putExtra("type", 2);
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

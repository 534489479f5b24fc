/*
 * Fills a video grid page by page. doInBackground returns the list cached under
 * "ZuixiangyangvidioList", or else fetches the first 8 videos. onPostExecute binds the list to a
 * GridView through gridadapter and wires a footer that appears when scrolling reaches the end.
 * Tapping the footer runs runn on a new thread, which requests 8 more from offset totalNumber and
 * posts them to mHandler. mHandler appends the page, caches the list again and refreshes the
 * adapter.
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
import com.xy.activity.app.entry.ZuixiangyangItemActivity;
import com.xy.activity.app.service.logic.ZuixiangyangMainLogic;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.ZuixiangYangVideo;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuixiangyangMainTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private GridView gridview;
	private gridadapter gapter;
	private ViewGroup micropaperContent; // 微报的主内容视图，里面包含GridView和“显示更多”栏目
	private LinearLayout linear_more; // “显示更多”栏目
	private TextView tv_more;
	private ProgressBar pb;

	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
			DefaultCacheManager.class);

	private AsyncImageLoader imageLoader;
	/**
	 * The same list object is the cached value and the adapter's data, so appending to it updates
	 * all three.
	 */
	private List<ZuixiangYangVideo> gridlist;
	private int eightLoadOne = 8; // 微报加载一次八个
	private int totalNumber = 0; // 已加载总数
	private boolean isOver = false; // 所有微报是否加载完毕，true加载完毕

	/**
	 * Loads the next page from offset totalNumber on a worker thread. A null result map delivers
	 * a null list, and no page is added.
	 */
	private Runnable runn = new Runnable() {
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			// Parameters in order: fixed 1, paper id, offset, page size. The initial load in
			// doInBackground uses the same order with offset 0.
			param.add(String.valueOf(1));
			param.add(Global.xyrbId);
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map<String, List<ZuixiangYangVideo>> result = (Map<String, List<ZuixiangYangVideo>>) ZuixiangyangMainLogic.getInstance()
					.logic(context, param);
			@SuppressWarnings("null")
			List<ZuixiangYangVideo> tmplist = result == null ? null : (List<ZuixiangYangVideo>) result.get("videos");
			Message msg = new Message();
			msg.obj = tmplist;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Created when the task is constructed, so it is bound to that thread's looper; handleMessage
	 * runs there and updates the footer views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<ZuixiangYangVideo> tmplist = (List<ZuixiangYangVideo>) msg.obj;
			// A failed page restores the label and hides the spinner without touching totalNumber
			// or isOver, so the next tap asks for the same offset again.
			if (tmplist == null) {
				pb.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				return;
			}
			// The offset advances by what actually arrived. For example, 8 then 8 gives 16, and a
			// following page of 3 gives 19 and sets isOver because 3 < 8.
			totalNumber += tmplist.size();
			if (tmplist.size() < eightLoadOne) {
				isOver = true;
			} else {
				isOver = false;
			}
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("ZuixiangyangvidioList", gridlist);
			gapter.refreshList(gridlist);
			pb.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			// The footer is hidden after each page, and onScroll shows it again once the new last
			// row is reached.
			linear_more.setVisibility(View.GONE);
		};
	};

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		micropaperContent = (ViewGroup) params[1];
		// A cached list skips the request and the progress indicator; in onPostExecute its size
		// becomes the starting offset.
		Object obj = cacheManager.getCachePool().get("ZuixiangyangvidioList");
		if (obj == null) {
			Helpers.showProgress();
			List<String> param = new ArrayList<String>();
			param.add(String.valueOf(1));
			param.add(Global.xyrbId);
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));
			Map<String, List<ZuixiangYangVideo>> result = (Map<String, List<ZuixiangYangVideo>>) ZuixiangyangMainLogic.getInstance()
					.logic(context, param);
			if (result == null) {
				obj = null;
			} else {
				obj = result.get("videos");
			}
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Closed on every path, including the cache path that never opened it.
		Helpers.closeProgress();
		// Null, meaning no cached list and a failed first request, leaves the grid unbound.
		if (result != null) {
			imageLoader = AsyncImageLoader.getInstance();
			gridview = (GridView) micropaperContent.findViewById(R.id.zuixiangyang_main_grid_view);
			linear_more = (LinearLayout) micropaperContent.findViewById(R.id.zuixiangyang_main_more);
			pb = (ProgressBar) micropaperContent.findViewById(R.id.progressBar1);
			tv_more = (TextView) micropaperContent.findViewById(R.id.more_text);

			gridlist = (List<ZuixiangYangVideo>) result;
			// totalNumber starts at 0, so after this it equals the first list size, e.g. 8 for a
			// full first page.
			totalNumber += gridlist.size();
			if (gridlist.size() < eightLoadOne) {
				isOver = true;
			} else {
				isOver = false;
			}
			gapter = new gridadapter(context, gridlist);
			cacheManager.getCachePool().put("ZuixiangyangvidioList", gridlist);
			gridview.setAdapter(gapter);
			gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				// 监听是否滑动到底部
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// The end counts as reached when the visible window covers the last item, e.g.
					// first 4 + 8 visible >= 12 total shows the footer.
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
						linear_more.setVisibility(View.VISIBLE);
					} else {
						linear_more.setVisibility(View.GONE);
					}
					if (isOver) {
						tv_more.setText("全部加载完毕");
					} else {
						tv_more.setText("显示更多");
					}
				}
			});
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The spinner replaces the label while runn is running; mHandler restores both
					// when the page arrives.
					tv_more.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					new Thread(runn).start(); // 子线程去加载更多
				}
			});
		}
	}

	class gridadapter extends BaseAdapter { // 视频GridView的适配器
		private LayoutInflater inflater;
		List<ZuixiangYangVideo> name;

		public gridadapter(Context context, List<ZuixiangYangVideo> name) {
			this.inflater = LayoutInflater.from(context);
			this.name = name;
		}

		/**
		 * Takes the list by reference and redraws. Passing the same list that was appended to is
		 * enough to show the new items.
		 */
		public void refreshList(List<ZuixiangYangVideo> list) {
			this.name = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.name.size();
		}

		@Override
		public Object getItem(int position) {
			return this.name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their child views kept in a ViewHolder tag. Recycled rows
			// only rebind text, image and click listener.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView.findViewById(R.id.zuixiangyang_main_gridview_text);
				convertView.setTag(holder);
				ImageView iv = (ImageView) convertView.findViewById(R.id.zuixiangyang_main_gridview_paly_button);
				iv.setVisibility(View.VISIBLE);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(name.get(position).getTitle());
			// Tags the image view so the async callback can find, via findViewWithTag, the view
			// still carrying this tag.
			holder.iv.setTag(name.get(position).getThumbnail()); // 当个设置，唯一标识
			if (name.get(position).getThumbnail() != null && !name.get(position).getThumbnail().equals("")) {
				holder.iv.setVisibility(View.VISIBLE);
				// Requests the server base plus the thumbnail path. A drawable already held by the
				// loader is returned at once; otherwise the logo shows until the callback delivers
				// the image.
				Drawable cachedImage = imageLoader.loadDrawable(AppNet.getIpXyyb() + name.get(position).getThumbnail(),
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								// The view is looked up by tag when the load completes, since the
								// row may have been recycled for another item by then.
								ImageView imageViewByTag = (ImageView) gridview.findViewWithTag(imageUrl);
								if (imageDrawable == null && imageViewByTag != null) {
									imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
								}
								if (imageDrawable != null && imageViewByTag != null) {
									imageViewByTag.setBackgroundDrawable(imageDrawable);
								}
								notifyDataSetChanged();
							}
						});
				if (cachedImage == null) {
					holder.iv.setBackgroundResource(R.drawable.bg_logo);
				} else {
					holder.iv.setBackgroundDrawable(cachedImage);
				}
			} else {
				holder.iv.setVisibility(View.GONE);
			}

			/** 设置点击事件 */
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, ZuixiangyangItemActivity.class);
					intent.putExtra("id", name.get(position).getId());
					intent.putExtra("vidiotype", 1);
					context.startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView iv;
			TextView tv;
		}

	}
}

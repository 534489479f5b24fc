/*
 * Fetches a page of video entries off the UI thread, fills a GridView inside the passed container
 * with them, and appends further pages when the user taps the label under the grid. doInBackground
 * reads the cached list first and otherwise requests offset 0 with a page size of eightLoadOne.
 * onPostExecute wires up the adapter and the scroll and click listeners. Later pages are requested
 * by runn on a plain thread and handed to mHandler, which appends them to gridlist, caches it
 * again and refreshes gapter. totalNumber and isOver are shared by all of these and set the next
 * offset and the footer text.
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

//加载视频网格列表的任务，支持分页加载更多
public class ZuixiangyangMainTaskNews extends AsyncTask<Object, Object, Object> {

	private Context context;
	private LinearLayout linear_more;
	private TextView tv_more;// 显示更多的文字"显示更多"或"全部加载完毕"
	private ProgressBar pb;// 旋转的进度条
	private boolean isOver;// 判断是否已经到最后
	private gridadapter gapter;
	private List<ZuixiangYangVideo> gridlist;
	private GridView gridview;
	private AsyncImageLoader imageLoader;
	private ViewGroup micropaperContent;
	/**
	 * The video list is stored under one fixed key, so a later run of this task finds it and skips
	 * the network.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Page size: each request asks for this many items, and a page shorter than this marks the end
	 * of the list.
	 */
	private int eightLoadOne = 8;
	/**
	 * Running count of items shown, used as the offset of the next request; after a first page of
	 * 8 it is 8, so the next request starts at 8.
	 */
	private int totalNumber = 0;

	@Override
	protected Object doInBackground(Object... params) {
		// Callers must pass the Context first and the container view second.
		context = (Context) params[0];
		micropaperContent = (ViewGroup) params[1];
		Object result = null;
		// A cache hit returns the stored list directly, with no progress dialog and no request.
		result = cacheManager.getCachePool().get("ZuixiangyangvidioListnews");
		if (result == null) {
			Helpers.showProgress();
			// Request parameters in order: the constant 2, Global.xyrbId, the start offset (0 for
			// the first page) and the page size.
			List<String> param = new ArrayList<String>();
			param.add(String.valueOf(2));
			param.add(Global.xyrbId);
			param.add(String.valueOf(0));
			param.add(String.valueOf(eightLoadOne));
			Map<String, Object> map = (Map<String, Object>) ZuixiangyangMainLogic
					.getInstance().logic(context, param);
			// A null map ends the task with null, and onPostExecute then builds nothing.
			if (map == null) {
				return null;
			} else {
				result = map.get("videos");
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		if (result != null) {
			imageLoader = AsyncImageLoader.getInstance();
			gridview = (GridView) micropaperContent
					.findViewById(R.id.zuixiangyang_main_grid_viewnews);
			linear_more = (LinearLayout) micropaperContent
					.findViewById(R.id.zuixiangyang_main_morenews);
			pb = (ProgressBar) micropaperContent
					.findViewById(R.id.progressBar1news);
			tv_more = (TextView) micropaperContent
					.findViewById(R.id.more_textnews);

			gridlist = (List<ZuixiangYangVideo>) result;
			// Counts the first page, or the whole cached list, toward the next offset.
			totalNumber = totalNumber + gridlist.size();
			// Example: 8 items returned leaves isOver false and the label offers more; 5 items
			// sets isOver true and the label shows the finished text.
			if (gridlist.size() < eightLoadOne) {
				isOver = true;
			} else {
				isOver = false;
			}
			gapter = new gridadapter(context, gridlist);
			cacheManager.getCachePool().put("ZuixiangyangvidioListnews",
					gridlist);
			gridview.setAdapter(gapter);
			gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The footer shows only while the last cell is visible; the label is chosen
					// again on every scroll, so it follows isOver after a page arrives.
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						// 已滚动到底部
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
					// Swaps the label for the spinner until mHandler gets the result; the request
					// runs on a new thread so the network call stays off the UI thread.
					tv_more.setVisibility(View.GONE);
					pb.setVisibility(View.VISIBLE);
					new Thread(runn).start();
				}
			});
		}
	}

	/**
	 * Requests the next page starting at totalNumber and posts the list, or null on failure, to
	 * mHandler; it reads context, which doInBackground has set by then.
	 */
	private Runnable runn = new Runnable() {
		@Override
		public void run() {
			List<String> param = new ArrayList<String>();
			param.add(String.valueOf(2));
			param.add(Global.xyrbId);
			param.add(String.valueOf(totalNumber));
			param.add(String.valueOf(eightLoadOne));
			Map<String, Object> result = (Map<String, Object>) ZuixiangyangMainLogic
					.getInstance().logic(context, param);
			List<ZuixiangYangVideo> tmplist = result == null ? null
					: (List<ZuixiangYangVideo>) result.get("videos");
			Message message = new Message();
			message.obj = tmplist;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Built without a Looper argument, so messages run on the thread that constructed this task;
	 * since it changes views, that must be the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<ZuixiangYangVideo> tmplist = (List<ZuixiangYangVideo>) msg.obj;
			// 加载失败时恢复"显示更多"
			if (tmplist == null) {
				pb.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				return;
			}
			// Example: totalNumber 8 plus a page of 5 becomes 13, and because 5 < 8 isOver turns
			// true.
			totalNumber = totalNumber + tmplist.size();
			if (tmplist.size() < eightLoadOne) {
				isOver = true;
			} else {
				isOver = false;
			}
			// Appends to the list the adapter holds, then puts it in the cache again so a later
			// run starts with every loaded item.
			gridlist.addAll(tmplist);
			cacheManager.getCachePool().put("ZuixiangyangvidioListnews",
					gridlist);
			gapter.refreshList(gridlist);
			pb.setVisibility(View.GONE);
			tv_more.setVisibility(View.VISIBLE);
			linear_more.setVisibility(View.GONE);
		};
	};

	/**
	 * Each cell shows a title and, when one is given, a thumbnail, and opens the video screen when
	 * tapped.
	 */
	class gridadapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<ZuixiangYangVideo> name;

		public gridadapter(Context context, List<ZuixiangYangVideo> name) {
			inflater = LayoutInflater.from(context);
			this.name = name;
		}

		// 刷新listview
		public void refreshList(List<ZuixiangYangVideo> list) {
			this.name = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return name.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			// New cells are inflated once and keep their views in a ViewHolder tag; recycled cells
			// reuse it, along with the play button made visible at inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.zuixiangyang_main_gridview_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_img);
				holder.tv = (TextView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_text);
				convertView.setTag(holder);
				ImageView iv_image_play_button = (ImageView) convertView
						.findViewById(R.id.zuixiangyang_main_gridview_paly_button);
				iv_image_play_button.setVisibility(View.VISIBLE);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(name.get(position).getTitle());
			// Tagging the image view with the thumbnail path is what the load callback searches
			// for.
			holder.iv.setTag(name.get(position).getThumbnail());
			if (name.get(position).getThumbnail() != null
					&& !name.get(position).getThumbnail().equals("")) {
				holder.iv.setVisibility(View.VISIBLE);
				// Returns a drawable at once if the loader already has one, otherwise null, and
				// calls the callback when loading ends.
				Drawable cachedImage = imageLoader.loadDrawable(AppNet
						.getIpXyyb() + name.get(position).getThumbnail(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// If no view in the grid carries the loaded URL as its tag, only
								// the refresh below runs; a failed load falls back to bg_logo.
								ImageView imageViewByTag = (ImageView) gridview
										.findViewWithTag(imageUrl);
								if (imageDrawable == null
										&& imageViewByTag != null) {
									imageViewByTag
											.setBackgroundResource(R.drawable.bg_logo);
								}
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
								gridadapter.this.notifyDataSetChanged();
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
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the item screen with the video id and a fixed type of 2; position is
					// captured per bind, so a recycled cell opens the item it now shows.
					Intent intent = new Intent(context,
							ZuixiangyangItemActivity.class);
					intent.putExtra("id", name.get(position).getId());
					intent.putExtra("vidiotype", 2);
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

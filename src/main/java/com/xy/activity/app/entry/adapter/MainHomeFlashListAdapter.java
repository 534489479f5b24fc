/*
 * Backs a ListView of news-flash items taken from the "items" entry of a map. Each row shows a
 * title, an abstract and an image loaded through AsyncImageLoader. The image view is tagged with
 * its URL, and the loader callback finds the row again with findViewWithTag on the list, so a late
 * result only lands on a row that still shows that URL. A tap records an Action through
 * ActionHandler, then opens the item's source URL with ACTION_VIEW. When there is no source,
 * LoadFlashDetailTask fetches the detail in the background and opens ContentActivity with it.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.service.logic.NewFlashDetailLogic;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Topic;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainHomeFlashListAdapter extends BaseAdapter {
	private AsyncImageLoader imageLoader;
	private Context context;
	private List<Topic.Item> datas;
	private int layoutResId;
	/**
	 * Reassigned on every getView call and valid only during that call.
	 */
	private ViewHolder viewHolder;
	private ListView list;
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
			.getInstance(DefaultCacheManager.class);// 获取缓存工具类

	public MainHomeFlashListAdapter(Context context, Object data, ListView list) {
		this.context = context;
		// Unchecked cast: data must be a Map whose "items" value is a List of Topic.Item. If the
		// key is missing, datas is null and getCount throws NullPointerException. The list is held
		// by reference, so clear() also empties it inside the caller's map.
		this.datas = ((Map<String, List<Topic.Item>>)data).get("items");
		this.list = list;
		imageLoader = AsyncImageLoader.getInstance();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiangyang_flash_main_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			// The size keeps a 1.42:1 ratio based on screen width; a 1000-pixel-wide screen gives
			// 269×190 with a 40-pixel left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int)(Resolution.getInstance().getScreenWidth() * 0.19 * 1.42), 
					(int)(Resolution.getInstance().getScreenWidth() * 0.19));
			lp.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.04);
			viewHolder.itemImg.setLayoutParams(lp);

			viewHolder.itemId = (TextView) convertView
					.findViewById(R.id.item_id);
			viewHolder.versionId = (TextView) convertView
					.findViewById(R.id.item_version_id);
			viewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.addRss = (ImageButton) convertView
					.findViewById(R.id.addRss);
			viewHolder.pages = (TextView) convertView
					.findViewById(R.id.item_pages);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_headline);
			viewHolder.magic = (ImageView) convertView
					.findViewById(R.id.item_magic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Topic.Item item = (Topic.Item) getItem(position);
		if (item != null) {
			viewHolder.itemTitle.setText(item.getTitle());
			// The URL tag is what the callback and AysncLoadImageTask use to find this row after
			// the view has been recycled.
			viewHolder.itemImg.setTag(item.getImage());
			viewHolder.content.setText(item.getAbstractContent());
		}
		
		if (item.getImage() != null && !item.getImage().equals("")) {
			viewHolder.itemImg.setVisibility(View.VISIBLE);
			// A non-null return is shown at once. A null return shows the bg_logo placeholder, and
			// the callback sets the image once it is loaded.
			Drawable drawable = imageLoader.loadDrawable(item.getImage(),
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) list
									.findViewWithTag(imageUrl);
							// A failed load leaves the placeholder logo on the row.
							if (imageDrawable == null && null != imageViewByTag) {
								imageViewByTag
										.setBackgroundResource(R.drawable.bg_logo);
							}
							if (null != imageDrawable && null != imageViewByTag) {
								imageViewByTag
										.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (drawable == null) {
				viewHolder.itemImg.setBackgroundResource(R.drawable.bg_logo);
			} else {
				viewHolder.itemImg.setBackgroundDrawable(drawable);
			}
		}else {
			// A recycled row hidden here is made visible again above when its item has an
			// image.
			viewHolder.itemImg.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so it captures the item the row currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Action action = new Action();
				action.setActionId("1015");
				action.setProductId(Global.productId + "");
				action.setProduct(Global.productName);
				action.setNewsFlashId(item.getNewsFlashId());
				action.setNewsFlash(item.getTitle());
				ActionHandler.getInstance().save(action);
				
				String source = item.getSource();
				// An empty or null source falls back to fetching the flash detail by its id.
				if(source!=null && !source.equals("")){
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
					context.startActivity(intent1);
				}
				else {
					new LoadFlashDetailTask().execute(item.getNewsFlashId(), null);
				}
				
			}
		});
		
		return convertView;
	}

	/**
	 * Runs the detail request off the UI thread. onPostExecute needs the map to hold "contents",
	 * "title", "image" and "date"; a missing key throws NullPointerException from toString.
	 */
	class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map>{
		
		private String flashId;
		@Override
		protected Map doInBackground(Object... params) {
			Helpers.showProgress();
			flashId = params[0].toString();
			List<String> param = new ArrayList<String>();
			param.add(flashId);
			
			return (Map) NewFlashDetailLogic.getInstance().logic(
					context, param);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			Helpers.closeProgress();
			// An empty or null result only closes the progress indicator, and nothing is opened.
			if(result == null || result.size() == 0)
				return;

			Intent intent = new Intent(context,
					ContentActivity.class);
			
			intent.putExtra("content", result.get("contents").toString());
			intent.putExtra("paperName",
					"示例新闻");
			String title = result.get(
					"title").toString();
			intent.putExtra("title",
					title);
			String image = result.get(
					"image").toString();
			intent.putExtra("imageUrl",
					image);
			intent.putExtra("type", "news");
			
			// Keeps the first 11 characters of the date, so the date text must be at least that
			// long.
			Global.volumePublishDate = result.get("date").toString().substring(0, 11);
			context.startActivity(intent);
		}
		
		
	}
	
	/**
	 * Expects params as ImageView, URL and position. The image is cached as a file named after the
	 * last path segment of the URL in FileDirProvider.PAPER_LOGO_CACHE and is downloaded only when
	 * that file is absent. The file is then decoded at half size and set on whichever row still
	 * carries the URL tag.
	 */
	class AysncLoadImageTask extends
			AbstractAsyncTask<Object, Integer, Bitmap> {
		private ImageView imageView;
		private String url;
		private int position;
		private ConnectionHandler connHandler;

		@Override
		protected Bitmap doInBackground(Object... params) {
			imageView = (ImageView) params[0];
			url = params[1].toString();
			position = Integer.parseInt(params[2].toString());
			ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance()
					.getInstance(DefaultConnectionManager.class);
			// Falls back to the default manager and registers it, so later InstanceFactory lookups
			// find it.
			if (connectionManager == null) {
				connectionManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
			}
			connHandler = connectionManager.getConnectionHandler();
			SoftReference<Bitmap> bitmap = null;
			try {
				// Everything after the last "/" is used, so a URL ending in /img/a.png is cached
				// as a.png.
				String imgName = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
				if (!f.exists()) {
					InputStream in = connHandler.sendRequest(url);
					if(!f.exists())
						Helpers.writeImage(in, f.getPath());
					if (null != in)
						in.close();
					// If writing produced no file, there is nothing to decode.
					if (!f.exists())
						return null;
				}

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inSampleSize 2, each dimension is halved; an 800×600 image decodes to
				// 400×300, a quarter of the pixels.
				opts.inTempStorage = new byte[1024 * 16];
				opts.inSampleSize = 2; // 处理大图片
				InputStream fIn = new FileInputStream(f);
				bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(
						fIn, null, opts));
				if (null != fIn){
					fIn.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (ConnectionException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return (Bitmap) bitmap.get();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The view is looked up by URL tag rather than through the stored imageView, so a row
			// recycled to another item is not overwritten.
			ImageView imageView = (ImageView) list.findViewWithTag(url);
			if (result != null && imageView != null) {
				imageView.setImageBitmap(result);
				imageView.setBackgroundDrawable(new BitmapDrawable(result));
			}

		}

	}

	/**
	 * 清空列表
	 */
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	static class ViewHolder {
		TextView itemId;
		ImageView itemImg; // 栏目图片
		TextView itemTitle; // 栏目标题
		TextView pages; // 版面数
		TextView content; // 版面简介
		TextView versionId;
		ImageView magic;
		ImageButton addRss; // 添加rss图片
	}
}

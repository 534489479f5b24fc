/*
 * Backs a ListView of newspaper entries (Paper objects). getView builds or recycles a row from
 * menu_view_newspaper_child, fills the title and a year-month-day update date, and attaches the
 * paper's ids, name and date to the row as keyed tags. Cover images come from the shared
 * AsyncRssImageLoader: a cached drawable is shown at once, otherwise the bg_logo placeholder stays
 * until the loader's callback delivers the image to the row still tagged with that URL.
 * ProductListItem is a separate self-contained row view that does the same fill and image load for
 * one Paper, all inside its constructor.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.AsyncRssImageLoader;
import com.xy.activity.core.util.Resolution;

import java.text.SimpleDateFormat;
import java.util.List;

public class RssImageAdapter extends BaseAdapter {

	Context context;
	ListView coverFlow;
	/**
	 * The caller's own list is stored, not a copy, so removeItem changes it in place and getCount
	 * and getItem read it live.
	 */
	List<Paper> rsses;
	
	/**
	 * Reassigned on every getView call to the holder of the row being filled, so it only means
	 * something within that call.
	 */
	private Holder myHolder=null;

	AsyncRssImageLoader imageLoader;

	public class ViewHolder {
	}

	private String[] nameSet = new String[] { "襄阳日报", "襄阳晚报", "新襄阳", "新闻大地",
			"大都会" };

	/**
	 * Builds its content entirely in the Paper constructor; the AttributeSet constructor skips
	 * init and leaves paper null.
	 */
	public class ProductListItem extends LinearLayout {
		private final Context context;
		private Paper paper;

		public ProductListItem(Context paramContext, Paper paramProduct) {
			super(paramContext);
			this.context = paramContext;
			this.paper = paramProduct;
			init();
		}

		public ProductListItem(Context paramContext,
				AttributeSet paramAttributeSet) {
			super(paramContext, paramAttributeSet);
			this.context = paramContext;
		}

		private void init() {
			String strTitle = paper.getName();
			// Uses the raw toString of the update time, unlike getView's year-month-day format.
			String strDate = paper.getUpdateTime().toString();
			String image = paper.getImgPath();

			LinearLayout content = (LinearLayout) View.inflate(this.context, R.layout.menu_view_newspaper_child, null);
			TextView title = (TextView) content.findViewById(R.id.newspaper_title);
			TextView date = (TextView) content.findViewById(R.id.newspaper_date);
			ImageView imageView = (ImageView) content.findViewById(R.id.newspaper_image);
			// COMPLEX_UNIT_PX makes the 22 raw pixels, so the text does not scale with screen
			// density.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,22);
			title.setTextColor(Color.BLACK);
			title.setText(strTitle);
			date.setText("更新至:" + strDate);
			date.setTextSize(TypedValue.COMPLEX_UNIT_PX,22);
			date.setTextColor(Color.rgb(238, 118, 33));
			imageView.setBackgroundResource(R.drawable.bg_logo);// 设置默认背景
			if (image != null) {
				// 设置图片区域tag
				imageView.setTag(image);
				// 加载图片
				Drawable cacheImage = imageLoader.loadDrawable(context,image,
						new AsyncRssImageLoader.ImageCallback() {
					// findViewWithTag searches this item and its children, so the image is drawn
					// only if a view there still carries imageUrl as its tag.
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// 根据当前的imageUrl找到对应的ImageView
						ImageView imageViewByTag = (ImageView)findViewWithTag(imageUrl);
						// 图片没有加载出来
						if (imageDrawable == null) {
							imageView.setBackgroundResource(R.drawable.bg_logo);
						} else if (imageViewByTag != null) {
							imageViewByTag.setBackgroundDrawable(imageDrawable);
						}
					}
				});
				// 缓存中没有图片，则显示默认图片
				if (cacheImage == null) {
					imageView.setBackgroundResource(R.drawable.bg_logo);
				} else if (cacheImage != null) {
					imageView.setBackgroundDrawable(cacheImage);
				}
			} else {
				imageView.setBackgroundResource(R.drawable.bg_logo);
			}
			// -1 is MATCH_PARENT, so the inflated content fills this item in both directions.
			addView(content, -1, -1);
			// 将产品与View关联
			setTag(paper);
		}
	}

	public RssImageAdapter(Context context, List<Paper> rsses, ListView coverFlow) {
		this.context = context;
		this.rsses = rsses;
		this.coverFlow = coverFlow;
		imageLoader = AsyncRssImageLoader.getInstance();
	}

	public int getCount() {
		return rsses.size();
	}

	public Object getItem(int paramInt) {
		return rsses.get(paramInt);
	}

	/**
	 * Removes from the shared list without notifying observers; callers must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void removeItem(int position) {
		rsses.remove(position);
	}

	/**
	 * The position doubles as the id, so ids shift after removeItem.
	 */
	public long getItemId(int paramInt) {
		return paramInt;
	}

	private class Holder{
		public TextView volumeName;
		public TextView name;
		public TextView volumeDate;
		public ImageView imagepic;
	}
	
	public ProductListItem mProductListItem= null;
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled row a new one is inflated and its holder built once; recycled rows
		// reuse the holder stored under the layout-id tag key.
		if (convertView == null) {
			myHolder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.menu_view_newspaper_child, null);
			myHolder.imagepic = (ImageView)convertView.findViewById(R.id.newspaper_image);
			
			// Row height is 17% of screen height, truncated: a 1280-pixel screen gives 217.6,
			// stored as 217.
			int screenHeight = (int) (Resolution.getInstance().getScreenHeight()*0.17);
			convertView.findViewById(R.id.newspaper_child).setLayoutParams(new LinearLayout.LayoutParams(-1, screenHeight));
			
			myHolder.volumeName = (TextView)convertView.findViewById(R.id.newspaper_title);

			myHolder.volumeDate = (TextView)convertView.findViewById(R.id.newspaper_date);
			
			myHolder.volumeName.setTextSize(TypedValue.COMPLEX_UNIT_PX,22);
			myHolder.volumeName.setTextColor(Color.BLACK);
			myHolder.volumeDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,22);
			myHolder.volumeDate.setTextColor(Color.rgb(238, 118, 33));
			
			// The holder goes under a keyed tag because the plain tag is overwritten with the
			// image URL below.
			convertView.setTag(R.layout.menu_view_newspaper_child, myHolder);
		}else{
			myHolder = (Holder)convertView.getTag(R.layout.menu_view_newspaper_child);
		}
		
		Paper rss = (Paper)getItem(position);
		String imageUrl = rss.getImgPath();
		myHolder.volumeName.setText(rss.getVersionName()+"");
		myHolder.volumeDate.setText("更新至:"+ new SimpleDateFormat("yyyy-MM-dd").format(rss.getUpdateTime()));

		// The keyed tags that follow let code holding the row view read back the paper's version
		// id, id, name and update time with getTag(key).
		convertView.setTag(imageUrl);
		convertView.setTag(R.id.volumelId, rss.getVersionId());
		convertView.setTag(R.id.plateId, Integer.valueOf(rss.getId()));
		convertView.setTag(R.id.volumelName, rss.getName());
		convertView.setTag(R.id.publishDate, rss.getUpdateTime());
		Log.d("hu","imageUrl = " +imageUrl);
		// Setting the placeholder first keeps a recycled row from showing the previous paper's
		// image while the new one loads.
		myHolder.imagepic.setBackgroundResource(R.drawable.bg_logo);// 设置默认背景
		if (imageUrl != null) {
			// 设置图片区域tag
			myHolder.imagepic.setTag(imageUrl);
			// A final copy for the callback, since myHolder may point to another row's holder by
			// the time the image arrives.
			final ImageView rowImage = myHolder.imagepic;
			// 加载图片
			Drawable cacheImage = imageLoader.loadDrawable(context,imageUrl,
					new AsyncRssImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
					// The callback uses the image view of the row it was created for, and only
					// while that view is still tagged with this URL.
					ImageView imageViewByTag = String.valueOf(rowImage.getTag()).equals(imageUrl) ? rowImage : null;
					// 图片没有加载出来
					if (imageViewByTag == null) {
						return;
					} else if (imageDrawable == null) {
						imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
					} else {
						imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			// 缓存中没有图片，则显示默认图片
			if (cacheImage == null) {
				myHolder.imagepic.setBackgroundResource(R.drawable.bg_logo);
			} else if (cacheImage != null) {
				myHolder.imagepic.setBackgroundDrawable(cacheImage);
			}
		} else {
			myHolder.imagepic.setBackgroundResource(R.drawable.bg_logo);
		}
		return convertView;
	}
}

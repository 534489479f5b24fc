/*
 * Supplies screen-width image views for an advertisement Gallery, one per map in
 * orderPicturesList. Each view carries a ViewHolder with the ad's fields, which LoadAdsTask reads
 * back when a view is tapped. Images come from AsyncAdsImageLoader; until one arrives the view
 * shows a bundled default image, and its tag holds the image URL, switching to the ViewHolder once
 * the image is set.
 */
package com.xy.activity.app.entry.task.xyyb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.xy.activity.core.util.AsyncAdsImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Resolution;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class AdvertisementAdapter extends BaseAdapter {

	private List<Map<String, Object>> orderPicturesList;
	private Context context;
	AsyncAdsImageLoader imageLoader;
	/**
	 * The Gallery holding the views; the load callback searches it by tag for the view waiting on
	 * a URL.
	 */
	private View view;
	
	/**
	 * Ad fields copied from the item map, plus the image view and the URL of the image last shown.
	 */
	public static class ViewHolder{
		public String adsId;
		public String paperId;
		public String volumeId;
		public String plateId;
		public String type;
		public String adsUrl;
		public String position;
		ImageView imageView;
		/**
		 * true means the default image is shown and the real image is still to be fetched; once
		 * set to false, the view is reloaded only when it is bound to a different image.
		 */
		boolean def = true;
		/**
		 * Compared with the item's image URL so that binding the same picture again skips the
		 * loader.
		 */
		String imageUrl;
	}
	
	public AdvertisementAdapter(Context context, List<Map<String, Object>> orderPicturesList, View view) {
		super();
		this.context = context;
		this.orderPicturesList = orderPicturesList;
		imageLoader = AsyncAdsImageLoader.getInstance();
		this.view = view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getCount() {
		return orderPicturesList != null ? orderPicturesList.size() : 0;
	}

	/**
	 * Returns null for a null or empty list, and for an index the list rejects, after printing the
	 * exception.
	 */
	public Object getItem(int position) {
		try {
			if(orderPicturesList != null && orderPicturesList.size() > 0)
				return orderPicturesList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = new ImageView(context);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView;
			convertView.setLayoutParams(new Gallery.LayoutParams(Resolution.getInstance().getScreenWidth(), ViewGroup.LayoutParams.FILL_PARENT));
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else if (convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView;
		}
		// Every key read below must be present with a non-null value, since each is read through
		// toString.
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		if(map != null){
			viewHolder.adsUrl = map.get("url").toString();
			viewHolder.paperId = map.get("productId").toString();
			viewHolder.volumeId = map.get("volumeId").toString();
			viewHolder.plateId = map.get("plateId").toString();
			viewHolder.type = map.get("type").toString();
			viewHolder.adsId = map.get("adId").toString();
			viewHolder.position = map.get("position").toString();
			// Loads when the holder still shows the default or the item's image differs from the
			// one shown.
			if(viewHolder.def || !map.get("image").toString().equals(viewHolder.imageUrl)){
				viewHolder.imageView.setTag(map.get("image").toString());
				final ViewHolder holder = viewHolder;  
				Drawable cachedImage = imageLoader.loadDrawable(map.get("image").toString(), 
						new AsyncAdsImageLoader.ImageCallback() {
				        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				        	// On arrival the view gets the image and its tag becomes the holder,
				        	// which makes it respond to taps in LoadAdsTask; a failed load sets
				        	// the default as background.
				        	ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
				        	if (imageDrawable != null && imageViewByTag != null) {
				        		imageViewByTag.setImageDrawable(imageDrawable);
				        		imageViewByTag.setTag(holder);
				        	}else if(imageDrawable == null && imageViewByTag != null){
				        		SoftReference<Drawable> drawableSoft = 
				        				new SoftReference<Drawable>(Helpers.getImageFromAssetFile(context, "default_advertisement.jpg"));
				        		imageViewByTag.setBackgroundDrawable(drawableSoft.get());
				        	}
				        }
				    });
				// Cache miss: clears any old image so the default background shows through, and
				// keeps def true so the next bind tries again.
				if (cachedImage == null) {  
					SoftReference<Drawable> drawableSoft =
							new SoftReference<Drawable>(Helpers.getImageFromAssetFile(context, "default_advertisement.jpg"));
					viewHolder.imageView.setImageDrawable(null);
					viewHolder.imageView.setBackgroundDrawable(drawableSoft.get());
					viewHolder.def = true;
				}else{
					// Cache hit: shows the image at once and records its URL so binding the same
					// ad again does nothing.
					viewHolder.imageView.setImageDrawable(cachedImage);
					viewHolder.imageView.setTag(viewHolder);
					viewHolder.def = false;
					viewHolder.imageUrl = map.get("image").toString();
				}
			}
			
		}
		
		return convertView;
	}

}

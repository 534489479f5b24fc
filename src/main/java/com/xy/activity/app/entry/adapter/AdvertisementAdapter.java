/*
 * Feeds advertisement images to a Gallery, one full-width ImageView per map entry, with the height
 * set to a share of the screen height. getView copies the entry's string fields into a ViewHolder
 * and asks AsyncAdsImageLoader for the image. A cached image is shown at once; otherwise a default
 * asset is shown and the loader's callback later finds the view by its URL tag through the view
 * given to the constructor. loadImageFromUrl separately downloads an image to a file cache and
 * decodes it at reduced size.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.AsyncAdsImageLoader;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class AdvertisementAdapter extends BaseAdapter {
	private Context context;
	AsyncAdsImageLoader imageLoader;
	private List<Map<String, Object>> orderPicturesList;
    /**
     * This is the container searched with findViewWithTag when an image arrives, so it must hold
     * the ImageViews this adapter creates.
     */
    private View view;

	public AdvertisementAdapter(Context context, List<Map<String, Object>> orderPicturesList,View view) {
		this.context = context;
		this.orderPicturesList = orderPicturesList;
		imageLoader = AsyncAdsImageLoader.getInstance();
		this.view=view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return (orderPicturesList != null) ? orderPicturesList.size() : 0;
	}

	/**
	 * Any exception from the lookup, such as a position out of range, is printed and turns into
	 * null. getView then binds nothing for that position.
	 */
	@Override
	public Object getItem(int position) {
		try {
			if (orderPicturesList != null && orderPicturesList.size() > 0) {
				return orderPicturesList.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			// The ImageView is itself the row view, so the tag of convertView and of imageView is
			// the same slot, and it is shared by the holder and the URL.
			convertView = new ImageView(context);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView;
			// The height is 26.8% of the screen; on a 1280 px screen that is (int) 343.04 = 343
			// px.
			convertView.setLayoutParams(new Gallery.LayoutParams(Resolution
					.getInstance().getScreenWidth(), (int) (Resolution
					.getInstance().getScreenHeight() * 0.268)));
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		Map<String, Object> item = (Map<String, Object>) getItem(position);

		if (item != null) {
			// Each of these keys must be present with a non-null value, or toString throws a
			// NullPointerException.
			viewHolder.adsUrl = item.get("url").toString();
			viewHolder.paperId = item.get("productId").toString();
			viewHolder.volumeId = item.get("volumeId").toString();
			viewHolder.plateId = item.get("plateId").toString();
			viewHolder.type = item.get("type").toString();
			viewHolder.adsId = item.get("adId").toString();
			viewHolder.position = item.get("position").toString();
			// Images are requested only while def is true. After a cached image has been shown,
			// def becomes false, and later binds of this holder only refresh the text fields.
			if (viewHolder.def) {

				// The URL tag lets the callback find this view. If the view is rebound to another
				// URL before the load finishes, findViewWithTag returns null for the old URL and
				// that result is dropped.
				viewHolder.imageView.setTag(item.get("image").toString());

				final ViewHolder holder = viewHolder;
				Drawable cacheImage = imageLoader.loadDrawable(item.get(
						"image").toString(),
						new AsyncAdsImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) view
										.findViewWithTag(imageUrl);
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
									// The holder goes back into the tag slot after the image
									// arrives, because getView casts the tag to ViewHolder when it
									// reuses the view.
									imageViewByTag.setTag(holder);

								} else if(imageDrawable==null&&imageViewByTag!=null) {

									// When the load yields no drawable, a default image from the
									// assets is used as the background instead.
									Drawable adsPicture = Helpers.getImageFromAssetFile(
											context,
											"default_advertisement.jpg");
									SoftReference<Drawable> defSoftReference = new SoftReference<Drawable>(
											adsPicture);
									Drawable drawable = defSoftReference.get();

									imageViewByTag.setBackgroundDrawable(drawable);

								}
							}
						});
				// A null result means the image is not in the loader's cache yet. The default
				// background stays until the callback delivers the image.
				if (cacheImage == null) {

					Drawable adsPicture = Helpers.getImageFromAssetFile(
							context, "default_advertisement.png");
					SoftReference<Drawable> defSoftReference = new SoftReference<Drawable>(
							adsPicture);
					Drawable drawable = defSoftReference.get();
					viewHolder.imageView.setBackgroundDrawable(drawable);
					viewHolder.def = true;
				} else {

					viewHolder.imageView.setImageDrawable(cacheImage);
					viewHolder.imageView.setTag(viewHolder);
					viewHolder.def = false;

				}

			}

		}
		return convertView;
	}

	static public class ViewHolder {
		ImageView imageView;
		public String adsUrl;
		public String paperId;
		public String volumeId;
		public String plateId;
		public String type;
		public String adsId;
		public String position;

		boolean def = true;
	}
	
    /**
     * The cache file name is the text after the last '/', so "a/b/c.png" becomes "c.png". The
     * network is used only when that file is missing, and the copy runs in 1024-byte chunks. Any
     * exception returns null.
     */
    protected Drawable loadImageFromUrl(String pictureURL) {
    	Drawable drawable = null;

    	WeakReference<Bitmap> bitmap;
    	try {
    		int index = pictureURL.lastIndexOf("/");
    		String imgName = pictureURL.substring(index + 1,
    				pictureURL.length());
    		File f = new File(FileDirProvider.ADS_LOGO_CACHE, imgName);
    				
    		if (!f.exists()) {
    			InputStream in = new java.net.URL(pictureURL)
    					.openStream();
    			if (!f.exists() && in != null) {
    				File dest = new File(f.getPath());
    				Helpers.createNewFile(dest);
    				OutputStream out = new FileOutputStream(dest);
    				byte[] buf = new byte[1024];
    				int len;
    				while ((len = in.read(buf)) > 0) {
    					out.write(buf, 0, len);
    				}
    				if (in != null) {
    					in.close();
    				}
    				if (out != null) {
    					out.close();
    				}
    			}
    			if (in != null) {
    				in.close();
    			}
    			// If the copy produced no file, there is nothing to decode.
    			if (!f.exists())
    				return null;

    		}
    		
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		// With inSampleSize 2 the decoded bitmap has half the width and half the height, so a
    		// 800x600 file decodes to 400x300.
    		opts.inSampleSize = 2;
    		InputStream fIn = new FileInputStream(f);
    		bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(
    				fIn, null, opts));

    		if (fIn != null) {
    			fIn.close();
    		}

    		// A file that cannot be decoded is deleted, so the next call downloads it again
    		// instead of reusing a broken cache entry.
    		if (bitmap.get() == null) {
    			if (f.exists()) {
    				f.delete();
    			}
    			return null;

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

    	drawable = new BitmapDrawable(bitmap.get());

		return drawable;
	}


}

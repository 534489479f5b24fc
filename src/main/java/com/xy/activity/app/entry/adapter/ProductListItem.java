/*
 * Builds one horizontal product entry for a Paper by inflating a child layout showing its name,
 * its last update date and a cover image. The cover is requested from
 * AsyncProductImageLoaderWithCache, showing a placeholder logo until a cached or later loaded
 * drawable arrives. The Paper is kept as the view's tag.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.AsyncProductImageLoaderWithCache;
import com.xy.activity.core.util.ImageCallback;

import java.text.SimpleDateFormat;

public class ProductListItem extends LinearLayout{
	private final Context context;
	private Paper paper;
	AsyncProductImageLoaderWithCache imageLoader;

	public ProductListItem(Context context,Paper paper){
		super(context);
		this.context = context;
		this.paper=paper;
		imageLoader= AsyncProductImageLoaderWithCache.getInstance();
		init();

	}

	/**
	 * XML constructor does not call init, so no content is inflated and paper stays null.
	 */
	public ProductListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void init(){
		final String strTitle =paper.getName();
		String image= paper.getImgPath();
		LinearLayout content=(LinearLayout) View.inflate(context, R.layout.menu_view_newspaper_child, null);
		TextView title=(TextView) content.findViewById(R.id.newspaper_title);
		TextView date=(TextView) content.findViewById(R.id.newspaper_date);
		final ImageView imageView=(ImageView) content.findViewById(R.id.newspaper_image);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so 22 is in raw pixels regardless of density.
		title.setTextSize(0, 22F);
		title.setTextColor(Color.BLACK);
		title.setText(strTitle);
		// Formats the update time as, for example, "更新至:2000-01-31"; a null update time would
		// throw here.
		date.setText("更新至:" + new SimpleDateFormat("yyyy-MM-dd").format(paper.getUpdateTime()));
		date.setTextSize(0, 22F);
		date.setTextColor(Color.rgb(238, 118, 33));
		imageView.setBackgroundResource(R.drawable.bg_logo);
		if (image != null) {
			// Tagging with the path lets the callback find this ImageView by the URL it reports.
			imageView.setTag(image);
			Drawable cacheImage = imageLoader.loadDrawable(image,new ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {

					// Searches only this item's own subtree, so an image is applied only if this
					// item still carries that path.
					ImageView imageWithTag = (ImageView) findViewWithTag(imageUrl);

					if (imageDrawable != null) {

						if (imageWithTag != null)
							imageWithTag.setBackgroundDrawable(imageDrawable);
					}else {

						// A failed load resets the captured ImageView to the placeholder directly,
						// without the tag lookup.
						imageView.setBackgroundResource(R.drawable.bg_logo);

					}
				}
			});
			if (cacheImage == null) {
				imageView.setBackgroundResource(R.drawable.bg_logo);
			}else {
				imageView.setBackgroundDrawable(cacheImage);
			}
		}else {
			imageView.setBackgroundResource(R.drawable.bg_logo);
		}
		addView(content, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setTag(paper);
	}
}

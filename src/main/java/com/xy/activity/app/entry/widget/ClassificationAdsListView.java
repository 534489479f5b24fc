/*
 * A vertical, horizontally centred list of advertisement rows, built once by the data-source
 * constructor from AdvertisementItem entries; the attribute constructor builds nothing. Each row
 * is an inflated ClassificationItemLayout showing name, summary and publish date. Its picture
 * comes through AsyncImageLoaderWithOutCache, with the topic drawable as placeholder. A click
 * hands the row, tagged with its item, to the delegate, which must be set before the first click.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.service.AdvertisementItem;
import com.xy.activity.core.util.AsyncImageLoaderWithOutCache;
import com.xy.activity.core.util.ImageCallback;
import com.xy.activity.core.util.Resolution;

import java.util.List;

/**
 * 显示分类的抽象的列表
 * 
 * 
 */
public class ClassificationAdsListView extends LinearLayout {

	private Context context;
	private List<AdvertisementItem> datasource;
	private AsyncImageLoaderWithOutCache imageLoader;
	private ClassificationAdsViewDelegate mClassificationAdsViewDelegate;
	

	public ClassificationAdsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ClassificationAdsListView(Context context,List<AdvertisementItem> datasource) {
		super(context);
		this.context = context;
		this.datasource = datasource;
		this.imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		init();
	}

	private void init() {
		// For a null or empty list the method returns before setting gravity or orientation, so
		// the layout stays empty.
		if(datasource == null || datasource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		/**
		 * 显示分类
		 */
		for(int i = 0;i < datasource.size();i++){
			AdvertisementItem adsItem = datasource.get(i);
			int id = adsItem.id;
			String image = adsItem.small_pic;
			final ClassificationItemLayout itemLayoutParent = (ClassificationItemLayout) View
					.inflate(context,R.layout.classification_child_item, null);
			// Each row is full width and 12% of the screen height tall; an 800 px screen gives 96
			// px rows.
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.12));
			itemLayoutParent.setLayoutParams(layoutParams);
		
			TextView item_title = (TextView) itemLayoutParent.findViewById(R.id.item_title);
			TextView item_summary = (TextView) itemLayoutParent.findViewById(R.id.item_summary);
			TextView date_address  = (TextView) itemLayoutParent.findViewById(R.id.date_address);
			
			item_title.setText(adsItem.name);
			item_summary.setText(adsItem.summary);
			date_address.setText(adsItem.publishDate);
			
			final ImageView imageView = (ImageView) itemLayoutParent.findViewById(R.id.classification_item_img);
			// The placeholder goes on first so the row is never blank while the picture loads.
			imageView.setBackgroundResource(R.drawable.topic);
			if (image != null) {
				// The URL doubles as the view's tag, so the callback can find this image view
				// inside its own row with findViewWithTag.
				imageView.setTag(image);
				// If loadDrawable returns a drawable straight away, it is used now. If it returns
				// null, the placeholder stays and the callback sets the picture later, or restores
				// the placeholder when loading yields no drawable.
				Drawable cacheImage = imageLoader.loadDrawable(image, new ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								ImageView imageWithTag = (ImageView) itemLayoutParent.findViewWithTag(imageUrl);
								if (imageDrawable != null) {
									if(imageWithTag != null){
										imageWithTag.setBackgroundDrawable(imageDrawable);
									}
								} else {
									imageView.setBackgroundResource(R.drawable.topic);
								}
							}
						});
				if (cacheImage == null) {
					imageView.setBackgroundResource(R.drawable.topic);
				} else
					imageView.setBackgroundDrawable(cacheImage);
			} else {
				imageView.setBackgroundResource(R.drawable.topic);
			}
			
			// The row is tagged with its AdvertisementItem so the delegate can get the clicked
			// item from getTag.
			itemLayoutParent.setTag(adsItem);
			itemLayoutParent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClassificationAdsViewDelegate.onItemClick(itemLayoutParent);
				}
			});
			addView(itemLayoutParent);
		}
	}
	
	public void setClassificationListViewDelegate(ClassificationAdsViewDelegate mClassificationListViewDelegate){
		this.mClassificationAdsViewDelegate = mClassificationListViewDelegate;
	}
	public interface ClassificationAdsViewDelegate{
		public void onItemClick(ClassificationItemLayout itemLayout);
	}
}

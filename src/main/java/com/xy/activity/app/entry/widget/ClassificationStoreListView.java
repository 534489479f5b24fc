/*
 * Builds a vertical stack of rows, one per StoreItem, each inflated from a row layout that shows
 * the item's name and address and an image taken from its small picture URL. The image starts as a
 * placeholder. A drawable returned at once by the loader replaces it immediately, and the callback
 * fills in a drawable delivered later. Clicking a row passes that row, tagged with its StoreItem,
 * to the delegate given through setClassificationListViewDelegate, so the delegate has to be set
 * before the user can click.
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
import com.xy.activity.app.service.StoreItem;
import com.xy.activity.core.util.AsyncImageLoaderWithOutCache;
import com.xy.activity.core.util.ImageCallback;
import com.xy.activity.core.util.Resolution;

import java.util.List;

public class ClassificationStoreListView extends LinearLayout
{
	private Context context;
	private List<StoreItem> datasource;
	private AsyncImageLoaderWithOutCache imageLoader;
	private ClassificationStoreListViewDelegate mClassificationStoreListViewDelegate;

	/**
	 * The inflation constructor only calls super, so context, datasource and imageLoader stay null
	 * and no rows are built.
	 */
	public ClassificationStoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ClassificationStoreListView(Context context, List<StoreItem> datasource)
	{
		super(context);
		this.context = context;
		this.datasource = datasource;
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
		init();
	}

	private void init()
	{
		// With a null or empty source the view gets no children and keeps its default gravity and
		// orientation.
		if (datasource == null || datasource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < datasource.size(); i++)
		{
			final StoreItem storeItem = datasource.get(i);
			int id = storeItem.id;
			String image = storeItem.small_pic;
			final ClassificationItemLayout itemLayoutParent = (ClassificationItemLayout) View.inflate(context, R.layout.classification_child_item, null);
			// Each row is 12% of the screen height; on an 800-pixel-tall screen that is (int)(800
			// * 0.12) = 96 pixels.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.12));
			itemLayoutParent.setLayoutParams(layoutParams);
			TextView item_title = (TextView) itemLayoutParent.findViewById(R.id.item_title);
			TextView item_summary = (TextView) itemLayoutParent.findViewById(R.id.item_summary);
			TextView date_address = (TextView) itemLayoutParent.findViewById(R.id.date_address);
			item_title.setText(storeItem.name);
			item_summary.setText(storeItem.address);
			final ImageView imageView = (ImageView) itemLayoutParent.findViewById(R.id.classification_item_img);
			// The placeholder is set first so the row shows something before any image arrives.
			imageView.setBackgroundResource(R.drawable.topic);
			if (image != null)
			{
				// The tag lets the async callback find the view the image belongs to
				imageView.setTag(image);
				// A non-null return is used directly below. The callback handles a drawable that
				// arrives later, or shows the placeholder again when none comes.
				Drawable cacheImage = imageLoader.loadDrawable(image, new ImageCallback()
				{
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl)
					{
						// The search is limited to this row, and it succeeds only while the view
						// still carries this URL as its tag.
						ImageView imageViewByTag = (ImageView) itemLayoutParent.findViewWithTag(imageUrl);
						if (imageDrawable != null)
						{
							if (imageViewByTag != null)
							{
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
						else
						{
							imageView.setBackgroundResource(R.drawable.topic);
						}
					}
				});
				if (cacheImage == null)
					imageView.setBackgroundResource(R.drawable.topic);
				else
					imageView.setBackgroundDrawable(cacheImage);
			}
			else
			{
				imageView.setBackgroundResource(R.drawable.topic);
			}
			// The row carries its StoreItem, so the delegate can read the data back from the view
			// it receives.
			itemLayoutParent.setTag(storeItem);
			itemLayoutParent.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mClassificationStoreListViewDelegate.onItemClick(itemLayoutParent);
				}
			});
			addView(itemLayoutParent);
		}
	}

	public void setClassificationListViewDelegate(ClassificationStoreListViewDelegate delegate)
	{
		this.mClassificationStoreListViewDelegate = delegate;
	}

	/**
	 * Callback for row clicks; it receives the clicked row, whose tag is the StoreItem.
	 */
	public interface ClassificationStoreListViewDelegate
	{
		public void onItemClick(ClassificationItemLayout itemLayout);
	}
}

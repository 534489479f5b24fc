/*
 * Lists Paper entries for the download centre, each row holding a cover image and a name. getView
 * inflates productcontent, sizes the cover from the screen width, and asks
 * DownloadCenterAsyncImageLoader for the image at the paper's image path. A cached image is shown
 * at once; otherwise bg_logo is shown, and the callback later finds the ImageView in the
 * constructor's ListView by its path tag. removeProduct edits the same list that getCount and
 * getView read.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.DownloadCenterAsyncImageLoader;
import com.xy.activity.core.util.Resolution;

import java.util.Iterator;
import java.util.List;

public class DownProductAdapter extends BaseAdapter {

	Context context;
	List<Paper> productList;
	DownloadCenterAsyncImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * This field is reassigned on every getView call, so it always refers to the holder of the row
	 * bound last. The image callback does not rely on it; it looks the view up by tag instead.
	 */
	private ViewHolder viewHolder;
	private ListView list;

	public List<Paper> getProductList() {
		return productList;
	}

	/**
	 * Every paper with the given id is removed, not just the first. The adapter is not notified,
	 * so the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void removeProduct(int paperId) {

		if (productList != null) {
			Iterator<Paper> iterator = productList.iterator();
			while (iterator.hasNext()) {
				Paper p = iterator.next();
				if (p.getId() == paperId) {
					iterator.remove();
				}
			}
		}
	}

	public void setProductList(List<Paper> productList) {
		this.productList = productList;
	}

	/**
	 * The raw list is expected to hold Paper objects, because getView casts its entries to Paper.
	 * The ListView is where image callbacks search for their target view.
	 */
	public DownProductAdapter(Context context, List productList, ListView list) {
		this.context = context;
		this.productList = productList;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = DownloadCenterAsyncImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		// There is no null check here, unlike removeProduct, so productList must be set before the
		// adapter is attached.
		return productList.size();
	}

	@Override
	public Object getItem(int position) {

		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.productcontent, null);
			viewHolder.paper_image = (ImageView) convertView
					.findViewById(R.id.paper_image);

			// 设置图片大小比例为0.35
			viewHolder.paper_image
					.setLayoutParams(new RelativeLayout.LayoutParams(
							(int) (Resolution.getInstance().getScreenWidth() * 0.35),
							(int) (Resolution.getInstance().getScreenWidth()
									* 0.35 * 1.42)));
			viewHolder.paper_image.setPadding(5, 3, 5, 3);
			viewHolder.paper_name = (TextView) convertView
					.findViewById(R.id.paper_name);
			viewHolder.paper_name.setTextColor(Color.BLACK);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Paper paper = productList.get(position);

		String paperName = paper.getName();
		paper.getLogoPath();
		viewHolder.paper_name.setText(paperName);

		// Tagging with the image path lets the callback match the view. If the row is rebound to
		// another paper first, the old path no longer matches and that late image is dropped.
		viewHolder.paper_image.setTag(paper.getImgPath());
		Drawable cacheImage = imageLoader.loadDrawable(paper.getImgPath(),
				new DownloadCenterAsyncImageLoader.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) list
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag
										.setBackgroundDrawable(imageDrawable);
							} else {
								// A failed load falls back to the same bg_logo placeholder that is
								// used while loading.
								imageViewByTag
										.setBackgroundResource(R.drawable.bg_logo);
							}
						}
					}
				});
		if (cacheImage == null) {

			viewHolder.paper_image.setBackgroundResource(R.drawable.bg_logo);
		} else {
			viewHolder.paper_image.setBackgroundDrawable(cacheImage);

		}

		return convertView;
	}

	public final class ViewHolder {

		ImageView paper_image;
		TextView paper_name;
	}

}

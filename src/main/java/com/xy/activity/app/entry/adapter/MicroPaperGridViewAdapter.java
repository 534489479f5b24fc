/*
 * Fills a grid with MicroPaper entries from the inherited datas list. Each cell shows a logo and a
 * name sized from the inherited itemWeight and itemHeight. Each cell's holder keeps the shown
 * paper's name and web URL, and its onItemClick opens PaperWeiboActivity with them as the
 * "weibo_url" and "weibo_title" extras.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.PaperWeiboActivity;
import com.xy.activity.core.db.bean.MicroPaper;

public class MicroPaperGridViewAdapter extends MyBaseAdapter {
	private Context context;
	private int layoutResId;

	/**
	 * Reassigned on every getView call and valid only during that call.
	 */
	private MicroPaperItemHolder viewHolder;

	public MicroPaperGridViewAdapter(Context context, int layoutResId) {
		super();
		this.context = context;
		this.layoutResId = layoutResId;

	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// 通过LayoutInflater对象装载一个item布局
			convertView = LayoutInflater.from(context).inflate(layoutResId,
					null);

			// 将绑定每个列表项
			viewHolder = new MicroPaperItemHolder();

			viewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			viewHolder.itemImg.setLayoutParams(new LinearLayout.LayoutParams(
					itemWeight, itemHeight));

			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.item_name);
			// setTextSize takes scaled pixels; for an itemHeight of 200, the text size is 20 and
			// the name row is 80 pixels tall.
			viewHolder.itemName.setTextSize((float) (itemHeight * 0.1));

			viewHolder.itemName.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (itemHeight * 0.4)));

			// 将布局元素集Holder保存的View布局对象中

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MicroPaperItemHolder) convertView.getTag();
		}

		MicroPaper paper = (MicroPaper) getItem(position);

		viewHolder.itemImg.setImageDrawable(paper.logo);
		viewHolder.itemName.setText(paper.name);
		// The holder is reused across positions, so the title and URL are refreshed on every bind
		// to make a click open the paper currently shown.
		viewHolder.title =paper.name;
		viewHolder.url = paper.webUrl;
		return convertView;
	}

	public class MicroPaperItemHolder implements BaseHoloer {
		public ImageView itemImg; // 微报电子版的图片logo
		public TextView itemName; // 微报电子版的名称
		public String url;
		public String title;
		@Override
		public void onItemClick() {
			Intent readIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("weibo_url", url);
			mBundle.putString("weibo_title", title);
			readIntent.putExtras(mBundle);
			readIntent.setClass(context, PaperWeiboActivity.class);
			context.startActivity(readIntent);
		}
	}
}

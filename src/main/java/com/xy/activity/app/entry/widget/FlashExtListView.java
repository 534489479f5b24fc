/*
 * Builds a vertical column of bold, left-aligned topic names for one paper and reports taps to a
 * delegate. Rows are built only by the constructor that takes a paper id and topics; the
 * one-argument constructor leaves the view empty. A tap passes the paper id given to the
 * constructor, the topic's id as text in the subscribeMode position, and the tapped row.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.core.db.bean.Topic;

import java.util.List;

/**
 * 核心控件
 * 扩展 ListView 竖列展示 新闻信息
 */
public class FlashExtListView extends LinearLayout{
	public interface FlashExtListViewDelegate{
		/**
		 * 子项单击事件
		 */
		public void onItemClick(String paperId, String subscribeMode, LinearLayout selectedRow);
	}
	private FlashExtListViewDelegate delegate;
	public FlashExtListViewDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(FlashExtListViewDelegate delegate) {
		this.delegate = delegate;
	}
	private List<Topic> dataSource;
	private String paperId;
	/**
	 * 初始化Constructor
	 */
	public FlashExtListView(Context context) {
		super(context);
	}
	/**
	 * 初始化Constructor
	 */
	public FlashExtListView(Context context, String paperId, List<Topic> dataSource) {
		super(context);
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}
	/**
	 * 初始化视图
	 */
	private void init(){
		// Null or empty topics leave the view without children.
		if(dataSource == null || dataSource.size()==0){
			return;
		}
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		for(int i = 0; i < dataSource.size(); i++){
			final Topic item = dataSource.get(i);
			final LinearLayout row = new LinearLayout(this.getContext());
			row.setGravity(Gravity.CENTER);
			row.setOrientation(VERTICAL);
			
			// A 2-pixel gray line comes before every row after the first.
			if(i > 0){
				TextView separator = new TextView(this.getContext());
				separator.setBackgroundColor(Color.GRAY);
				row.addView(separator, LayoutParams.FILL_PARENT, 2);
			}
			TextView tv_topic = new TextView(this.getContext());
			tv_topic.setGravity(Gravity.LEFT);
			tv_topic.setTag(tv_topic.getId());
			tv_topic.setTextSize(26);
			tv_topic.getPaint().setFakeBoldText(true);
			tv_topic.setTextColor(Color.BLACK);
			tv_topic.setText(item.getName());
			tv_topic.setPadding(20, 20, 0, 20);
			tv_topic.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					// The delegate is read at tap time, so it can be set after the rows exist;
					// without one, taps do nothing.
					if(delegate != null){
						delegate.onItemClick(paperId, item.getId()+"", row);
					}
				}
			});
			row.addView(tv_topic, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
			row.setBackgroundColor(Color.WHITE);
			this.addView(row, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
}

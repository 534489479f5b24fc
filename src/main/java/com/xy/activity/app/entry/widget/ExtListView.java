/*
 * Builds a vertical column of tappable newspaper names from a list of Paper beans and reports taps
 * to a delegate. Rows are built once, in the constructor that takes the list; the one-argument
 * constructor leaves the view empty. Each tap hands the paper's id, its version id and the tapped
 * row to whatever delegate is set at that moment, so the delegate may be set after construction.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.core.db.bean.Paper;

import java.util.List;

/**
 * 核心控件
 * 扩展 ListView 竖列展示 报纸
 */
public class ExtListView extends LinearLayout{
	public interface ExtListViewDelegate{
		/**
		 * 子项单击事件
		 */
		public void onItemClick(String paperId, String versionId, LinearLayout selectedRow);
	}
	/**
	 * Read at tap time; while it is null, taps do nothing.
	 */
	private ExtListViewDelegate delegate;
	public ExtListViewDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(ExtListViewDelegate delegate) {
		this.delegate = delegate;
	}
	private List<Paper> dataSource;
	/**
	 * 初始化Constructor
	 */
	public ExtListView(Context context) {
		super(context);
	}
	/**
	 * 初始化Constructor
	 */
	public ExtListView(Context context, List<Paper> dataSource) {
		super(context);
		this.dataSource = dataSource;
		init();
	}
	/**
	 * 初始化视图
	 */
	private void init(){
		// Null or empty data leaves the layout with no children and with its default gravity and
		// orientation.
		if(dataSource == null || dataSource.size()==0){
			return;
		}
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		
		for(int i = 0; i < dataSource.size(); i++){
			final Paper item = dataSource.get(i);
			final LinearLayout row = new LinearLayout(this.getContext());
			row.setGravity(Gravity.CENTER);
			row.setOrientation(VERTICAL);
			
			// Every row but the first starts with a 3-pixel black line, so lines sit only between
			// names.
			if(i > 0){
				TextView separator = new TextView(this.getContext());
				separator.setBackgroundColor(Color.BLACK);
				row.addView(separator, LayoutParams.FILL_PARENT, 3);
			}
			TextView tv_paper = new TextView(this.getContext());
			tv_paper.setGravity(Gravity.CENTER);
			tv_paper.setTag(tv_paper.getId());
			tv_paper.setTextSize(30);
			tv_paper.setTextColor(Color.BLACK);
			tv_paper.setText(item.getName());
			tv_paper.setPadding(0, 20, 0, 20);
			tv_paper.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					if(delegate != null){
						// The numeric paper id is passed as its string form, together with the row
						// so the delegate can restyle the selection.
						delegate.onItemClick(item.getId()+"", item.getVersionId(), row);
					}
				}
			});
			row.addView(tv_paper, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
			row.setBackgroundColor(Color.WHITE);
			this.addView(row, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
}

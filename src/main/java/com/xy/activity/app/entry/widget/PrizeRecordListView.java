/*
 * Builds a vertical table of prize records: a header row inflated from the prize_record_item
 * layout with fixed column titles, then one row per Prize from the same layout showing its name,
 * code and date. Rows are built once, by the list constructor; the AttributeSet constructor builds
 * nothing. Clicking a row passes that row, tagged with its Prize, to the delegate, which is read
 * only at click time and so may be set after construction.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.service.Prize;
import com.xy.activity.core.util.Resolution;

import java.util.List;

/**
 * 我的奖品列表
 */
public class PrizeRecordListView extends LinearLayout {
	private PrizeRecordViewDelegate mPrizeRecordViewDelegate;
   
	private Context context;
	private List<Prize> datasource;

	public PrizeRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public PrizeRecordListView(Context context,List<Prize> datasource) {
		super(context);
		this.context=context;
		this.datasource=datasource;
		init();
	}
	
	private void init(){
		// A null or empty list leaves the view with no children, not even the header, and with
		// default gravity and orientation.
		if (datasource==null||datasource.size()==0) {
			return;
		}
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		//layout_Header标题
		LinearLayout itemLayoutParentHeader = (LinearLayout) View.inflate(context, R.layout.prize_record_item,  null);
		LinearLayout.LayoutParams layoutHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.08));
		itemLayoutParentHeader.setLayoutParams(layoutHeaderParams);
		//标题
		TextView prize_name_header = (TextView) itemLayoutParentHeader.findViewById(R.id.prize_name);
	    TextView prize_cdkey_header = (TextView) itemLayoutParentHeader.findViewById(R.id.prize_cdkey);
	    TextView prize_date_header = (TextView) itemLayoutParentHeader.findViewById(R.id.prize_date);
	    //标题内容
	    prize_name_header.setText("商品名称");
	    prize_cdkey_header.setText("兑换码");
	    prize_date_header.setText("获奖日期");
	    //设置灰色分割线
	    TextView line_header = new TextView(getContext());
		line_header.setBackgroundColor(Color.rgb(196, 196, 196));
		// The 2-pixel gray bar is appended after the inflated children, so it is the row's last
		// child.
		itemLayoutParentHeader.addView(line_header, LayoutParams.FILL_PARENT, 2);
	    //加入布局
	    addView(itemLayoutParentHeader);
	   //数据层
		for (int i = 0; i < datasource.size(); i++) {
			final Prize prizeItem = datasource.get(i);
			final LinearLayout itemLayoutParent = (LinearLayout) View.inflate(context, R.layout.prize_record_item,  null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.1));
			itemLayoutParent.setLayoutParams(layoutParams);
			
			TextView line = new TextView(getContext());
			line.setBackgroundColor(Color.rgb(196, 196, 196));
			itemLayoutParent.addView(line, LayoutParams.FILL_PARENT, 2);
			
			//隔行设置条纹背景
			if (i%2==0) {
				itemLayoutParent.setBackgroundColor(Color.rgb(224, 255, 255));
			}    
			
		    TextView prize_name = (TextView) itemLayoutParent.findViewById(R.id.prize_name);
		    TextView prize_cdkey = (TextView) itemLayoutParent.findViewById(R.id.prize_cdkey);
		    TextView prize_date = (TextView) itemLayoutParent.findViewById(R.id.prize_date);
		    prize_name.setText(prizeItem.name);
		    prize_cdkey.setText(prizeItem.cdKey);
		    prize_date.setText(prizeItem.date);
		    // The tag lets the delegate recover the Prize from the row it receives.
		    itemLayoutParent.setTag(prizeItem);
		    
            itemLayoutParent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPrizeRecordViewDelegate.onItemClick(itemLayoutParent);
				}
			});
			
			
			addView(itemLayoutParent);
		}
	}

	public void setPrizeRecordListViewDelegate(
			PrizeRecordViewDelegate mPrizeRecordViewDelegate) {
		this.mPrizeRecordViewDelegate = mPrizeRecordViewDelegate;
	}

	 public  interface PrizeRecordViewDelegate{
         public void onItemClick(LinearLayout itemLayout);
	}
}

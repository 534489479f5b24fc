/*
 * Shows a full-screen news detail page inside an existing container by inflating the flash_detail
 * layout and filling its title, body and date. It then swaps that page in over the container's
 * other children. The constructor builds the view but does not attach it: addView must be called
 * to show it, and setDrawable may be called before or after. The back button undoes addView, so
 * both assume the detail view is the container's last child.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.util.Resolution;

/**
 * 新快速阅读-详细View
 */
public class FlashDetailView {
	String title;
	String contents;
	String date;
	Drawable image;	
	ViewGroup container;
	Context context;

	TextView titleView;
	TextView contentsView;
	TextView dateView;
	ImageView imageView;
	RelativeLayout topLayout;
	View childView;
	
	public FlashDetailView(String title,String contents,String date,ViewGroup container,Context context){
		this.title = title;
		this.contents = contents;
		this.date = date;
		this.container = container;
		this.context = context;
		init();
	}
	
	private void init(){
		childView = View.inflate(context, R.layout.flash_detail, null);
		titleView = (TextView)childView.findViewById(R.id.title);
		contentsView = (TextView)childView.findViewById(R.id.content);
		dateView = (TextView)childView.findViewById(R.id.date);
		imageView = (ImageView)childView.findViewById(R.id.image);
		topLayout = (RelativeLayout)childView.findViewById(R.id.flash_top_bar);
		// The top bar takes 9.3% of the screen height, truncated; on a 1280-pixel screen that is
		// 119 pixels.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(Resolution.getInstance().getScreenHeight()*0.093)));
		titleView.setText(title);
		contentsView.setText(contents);
		dateView.setText(date);
		Button backBtn = (Button) childView.findViewById(R.id.contentBack);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops one short of the end because the detail view is expected to be the last
				// child; every view before it is made visible again, and then the detail view is
				// removed.
				for(int i= 0;i<container.getChildCount()-1;i++){
					container.getChildAt(i).setVisibility(View.VISIBLE);
				}
				container.removeView(childView);
			}
		});
		
	}
	
	public void setDrawable(Drawable d){
		if(imageView != null){
			imageView.setBackgroundDrawable(d);
		}
	}
	
	public void addView(){
		container.addView(childView);
		// The loop bound leaves out the just-added last child: with three existing children the
		// count becomes four, and children 0 to 2 are hidden.
		for(int i= 0;i<container.getChildCount()-1;i++){
			container.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
}

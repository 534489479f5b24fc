/*
 * A vertical list of category rows, built once by the map constructor from a map of id to name.
 * Each row is an inflated ClassificationItemLayout with a title bar sized from the screen height,
 * a hidden progress bar and a right arrow. Each row is tagged with its id so the delegate can tell
 * which category was clicked. Row order follows the map's key iteration order.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.util.Resolution;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 显示分类的抽象的列表
 * 
 * 
 */
public class ClassificationListView extends LinearLayout {

	private Context context;
	private Map<Integer,String> datasource;
	private ClassificationListViewDelegate mClassificationListViewDelegate;
	

	public ClassificationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ClassificationListView(Context context,Map<Integer,String> datasource) {
		super(context);
		this.context = context;
		this.datasource = datasource;
		init();
	}

	private void init() {
		// For a null or empty map nothing is added, and gravity and orientation stay unset.
		if(datasource == null || datasource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		/**
		 * 显示分类
		 */
		Set<Integer> keys = datasource.keySet();
		for(Iterator<Integer> it = keys.iterator();it.hasNext();){
			int id = it.next();
			String value = datasource.get(id);
			final ClassificationItemLayout itemLayoutParent = (ClassificationItemLayout) View
					.inflate(context,R.layout.classification_item, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			itemLayoutParent.setLayoutParams(layoutParams);
		
			RelativeLayout relativeLayout = (RelativeLayout) itemLayoutParent
					.findViewById(R.id.classification_item_title);
			// The title bar is 9.5% of the screen height tall; an 800 px screen gives 76 px.
			LayoutParams relativeLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.095));
			relativeLayout.setLayoutParams(relativeLayoutParams);
			
			TextView tv = (TextView) itemLayoutParent.findViewById(R.id.classification_item_name);
			ProgressBar pb = (ProgressBar) itemLayoutParent
					.findViewById(R.id.classification_item_progressbar);
			// INVISIBLE rather than GONE keeps the bar's space, so the row does not shift if it is
			// shown later.
			pb.setVisibility(View.INVISIBLE);
			ImageView img = (ImageView) itemLayoutParent
					.findViewById(R.id.classification_item_arrow);
			img.setBackgroundResource(R.drawable.arrow_right);
			
			tv.setText(value);
			// The tag is the boxed Integer key, which is what the delegate reads to identify the
			// category.
			itemLayoutParent.setTag(id);
			itemLayoutParent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// There is no null check, so the delegate must be set with
					// setmClassificationListViewDelegate before any row is clicked.
					mClassificationListViewDelegate.onItemClick(itemLayoutParent);
				}
			});
			addView(itemLayoutParent);
		}
	}
	
	public void setmClassificationListViewDelegate(ClassificationListViewDelegate mClassificationListViewDelegate){
		this.mClassificationListViewDelegate = mClassificationListViewDelegate;
	}
	public interface ClassificationListViewDelegate{
		public void onItemClick(ClassificationItemLayout itemLayout);
	}
}

/*
 * Shows one journal item's pictures in a swipeable ViewPager, with a title, an "n/total" counter
 * and the caption of the current picture. loader() reads the item from the shared cache pool under
 * "XiangYangJournalItem", then the inner map key "journalitem". It passes the item's picture list
 * to TestAdapter, and the page-change listener keeps the counter and caption in step with the
 * selected page. Last, it hides the parent's last child and attaches this view on top.
 */
package com.xy.activity.app.entry.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.XiangyangMakingItemActivity;
import com.xy.activity.app.entry.task.XiangyangMakingItemTask;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.XiangYangJournalItem;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.util.List;
import java.util.Map;

public class XiangyangMakingItemViewLoaderpic extends AbstractViewLoader{
	/**
	 * Eagerly built singleton, so the fields below, including the inflated view, are shared by
	 * every call to loader().
	 */
	private static XiangyangMakingItemViewLoaderpic instance = new XiangyangMakingItemViewLoaderpic();
	private XiangYangJournalItem item;
	private CacheManager cacheManager;
	private TextView zuixiangyang_item_title;
	private TextView zuixiangyang_item_time;
	private TextView zuixiangyang_item_content;
	/**
	 * Zero-based index of the shown picture; the counter displays curImg + 1, and loader() resets
	 * it to 0 each time.
	 */
	private int curImg = 0;
	private View view;	
	
	
	private AsyncImageLoader imageLoader;
	
	/**
	 * The cache manager comes from InstanceFactory, which is the same source the cache pool lookup
	 * in loader() relies on.
	 */
	private XiangyangMakingItemViewLoaderpic(){
		this.cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	}
	
	public static XiangyangMakingItemViewLoaderpic getInstance(){
		return instance;
	}
	    /**
	     * Kept as a field so the adapter's image callback can reach the pager's children.
	     */
	    ViewPager mViewPager;
	@Override
	public void loader() {
		imageLoader = AsyncImageLoader.getInstance();
		// The layout is inflated only on the first call; later calls reuse the same view tree and
		// bind new listeners to it.
		if(view == null){
			view = View.inflate(context, R.layout.xiangyang_making_item, null);
		}
		
		RelativeLayout flashTopLayout = (RelativeLayout)view.findViewById(R.id.flashTopLayout);
		// The top bar is 9.3% of the screen height, truncated; on a 1280 px screen that is
		// (int)119.04 = 119 px.
		flashTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		Button backBtn = (Button)view.findViewById(R.id.flashBackbtn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((XiangyangMakingItemActivity)context).finish();
				
			}
		});
		
		zuixiangyang_item_title = (TextView)this.view.findViewById(R.id.zuixiangyang_item_title);
		zuixiangyang_item_time = (TextView)this.view.findViewById(R.id.zuixiangyang_item_time);
		zuixiangyang_item_content = (TextView)this.view.findViewById(R.id.zuixiangyang_item_content);
		new GestureDetector(new GestureListener());
		
		// If either lookup level is missing, a toast is shown and the method returns before
		// anything is attached to the parent.
		Map itemmap = (Map) this.cacheManager.getCachePool().get("XiangYangJournalItem");
		if(itemmap == null){
			Toast.makeText(context, "加载失败!", 200).show();
			return;
		}
		item = (XiangYangJournalItem) itemmap.get("journalitem");
		if(item == null){
			Toast.makeText(context, "加载失败!", 200).show();
			return;
		}
		this.zuixiangyang_item_title.setText(item.getTitle());
		
		curImg = 0;
		// With five pictures this shows "1/5". The picture list must hold at least one entry,
		// because get(0) is read on the next line.
		this.zuixiangyang_item_time.setText(new StringBuilder(String.valueOf(curImg + 1)).append("/").append(item.getPlist().size()).toString());
		this.zuixiangyang_item_content.setText(item.getPlist().get(curImg).getContent());
		
		// A type of 1 or 2 picks the header label; any other value leaves the layout's own text.
		if(XiangyangMakingItemTask.type == 1){
			((TextView)this.view.findViewById(R.id.flashPaperName)).setText("拍客");
		}else if(XiangyangMakingItemTask.type == 2){
			((TextView)this.view.findViewById(R.id.flashPaperName)).setText("图片新闻");
		}
		
		mViewPager=(ViewPager) view.findViewById(R.id.makingviewpager);       
        TestAdapter mAdapter = new TestAdapter(context);       
        // The adapter's list is set before setAdapter, so getCount has a list whenever the pager
        // asks for it.
        mAdapter.change(item.getPlist());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
			public void onPageSelected(int arg0)
            {
            	Log.d("hu", "onPageSelected arg0 = " + arg0 + "; item.getPlist().get(arg0).getContent()= " + item.getPlist().get(arg0).getContent());
            	// arg0 is the zero-based selected page, so page 2 of 5 shows "3/5" along with that
            	// picture's caption.
            	zuixiangyang_item_time.setText(new StringBuilder(String.valueOf(arg0 + 1)).append("/").append(item.getPlist().size()).toString());
				zuixiangyang_item_content.setText(item.getPlist().get(arg0).getContent());
            }

            @Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
			public void onPageScrollStateChanged(int arg0)
            {

            }
        });
        
		
		// With a null parent the view is built but never shown. Otherwise the previous top child
		// is hidden (not removed) so it can come back.
		if(parent != null){
			if(parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null){
				parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
			}
			// A view can have only one parent, so it is detached from any earlier container before
			// addView.
			if(this.view.getParent() != null){
				ViewGroup p = (ViewGroup)this.view.getParent();
				p.removeView(this.view);
			}
			parent.addView(this.view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	/**
	 * A fling must travel more than 120 px horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling must also exceed 200 px per second horizontally.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	
	/**
	 * A left fling moves curImg forward and a right fling moves it back, clamped to 0..size-1.
	 * Only the counter text is updated, not the caption.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// Example: a start at x=400 and an end at x=250 is 150 > 120, so with |velocityX| >
			// 200 it counts as a left fling. The method returns true even when the index is
			// already at an end.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling left
				Log.d("hu", "xia yi zhang");
				
				
				if(curImg < item.getPlist().size() - 1){
					curImg++;
					zuixiangyang_item_time.setText(new StringBuilder(String.valueOf(curImg + 1)).append("/").append(item.getPlist().size()).toString());
					
				}
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling right
				Log.d("hu", "shang yi zhang");
				
				if(curImg > 0){
					curImg--;
					zuixiangyang_item_time.setText(new StringBuilder(String.valueOf(curImg + 1)).append("/").append(item.getPlist().size()).toString());
					
				}
				return true;
			}

			return false;
		}
	}
	
	/**
	 * Builds one ImageView per picture. The image URL is the host prefix from AppNet followed by
	 * the picture's relative path.
	 */
	public class TestAdapter extends PagerAdapter {       
		  
        private Context mContext;       
        private List<XiangYangJournalItem.Picture> mPaths;  
  
        public TestAdapter(Context context) {       
            // Holds the application context, so the page views are not tied to the activity
            // instance.
            mContext = context.getApplicationContext();    
        }  
	     
	    public void change(List<XiangYangJournalItem.Picture> paths){
	    	this.mPaths = paths;
	    }
	    
        @Override      
	    public int getCount() {       
	        // change() must be called before the pager first asks for the count, otherwise mPaths
	        // is null.
	        return this.mPaths.size();       
	    }       
	  
	    @Override      
	    public int getItemPosition(Object object)   {      
	        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
	        // instantiateItem runs again for the visible pages.
	        return POSITION_NONE;      
	    }       
	  
	    @Override      
	    public boolean isViewFromObject(View view, Object object) {       
	        return view == (View)object;     
	    }  

	    @Override      
	    public Object instantiateItem(ViewGroup container, final int position) {  
	    	   Log.d("hu", "mPaths size()= " + this.mPaths.size());
			String imgPath = new StringBuilder(String.valueOf(AppNet.getIpXyyb())).append(this.mPaths.get(position).getPath()).toString();
				
			ImageView iv = new ImageView(this.mContext);
			// A non-null return is applied to the new page at once; otherwise the page stays blank
			// until the callback runs.
			Drawable cacheImage = imageLoader.loadDrawable(imgPath,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if(imageDrawable == null){
								Log.d("hu", "111 ");
							}
							if (imageDrawable != null) {
								// The callback sets the drawable on the pager's child at index 0.
								// Because instantiateItem inserts each new page at index 0, that
								// is the most recently created page.
								if(mViewPager != null && mViewPager.getChildAt(0) != null){
									((ImageView)mViewPager.getChildAt(0)).setBackgroundDrawable(imageDrawable);
								}	
								Log.d("hu", "222 ");
							}
							// Called whether or not a drawable arrived, which triggers the page
							// rebuild described at getItemPosition.
							notifyDataSetChanged();
						}
					});
			if(cacheImage == null){
				Log.d("hu", "3333 ");
			}else{
				iv.setBackgroundDrawable(cacheImage);
				Log.d("hu", "4444 ");
			}
			((ViewPager) container).addView(iv, 0);   
	        return iv;    
	    }  
  
        @Override    
        public void destroyItem(ViewGroup container, int position, Object object){  
        	// Removes exactly the view that instantiateItem returned for this position.
        	container.removeView((View) object);   
        }  
    }  
}

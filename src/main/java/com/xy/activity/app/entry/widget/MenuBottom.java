/*
 * Draws a five-tab bottom bar and turns taps into delegate calls, keeping one tab highlighted. Two
 * static fields hold the selection: pos is the index of the active tab, restored at start from a
 * saved preference, and suffixPos is 4 while the "more" panel is open and 0 otherwise. The fifth
 * tab toggles that panel instead of switching tabs, and onDismiss restores the highlight when the
 * panel closes some other way. Because both fields are static, every instance and every later
 * recreation shares the same selection.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.util.Resolution;

/**
 * 核心控件
 * 底部菜单栏，主要实现导航作用
 */
public class MenuBottom extends LinearLayout{
	/**
	 * 底部菜单栏事件接口
	 */
	public interface BottomDelegate{
		void onPaperClick();
		void onTopicClick();
		void onRssClick();
		void onAdvanceClick();
		void onMoreClick();
		
		/**
		 * Index constants that match the tags "0" to "4" set on the items; they route a tap on a
		 * newly selected tab.
		 */
		int PAPER_VIEW = 0 , TOPIC_VIEW = 1 , RSS_VIEW = 2 , ADVANCE_VIEW = 3, MORE_VIEW = 4;
	}
	private BottomDelegate delegate;
	private MenuItem[] items;
	
	//declare a static integer to remember the position clicked last time
	public static int pos = 0; 
	/**
	 * 4 while the floating panel opened by the fifth tab is showing, 0 after it closes.
	 */
	public static int suffixPos = 0;
	
	/**
	 * 初始化Constructor
	 */
	public MenuBottom(Context context){
		super(context);
		init(context);
	}
	/**
	 * 初始化Constructor
	 */
	public MenuBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * 初始化事件
	 */
	public void setDelegate(BottomDelegate delegate){
		this.delegate = delegate;
	}
	/**
	 * 初始化视图
	 */
	private void init(Context context){
		setBackgroundResource(R.drawable.bg_bottom_bar);
		setGravity(Gravity.CENTER);
		items = new MenuItem[5];
		items[0] = new MenuItem(context, R.drawable.bg_menu_active,R.drawable.ic_paper_normal, R.drawable.ic_paper_active, R.string.paperTab, Color.BLACK, Color.WHITE);
		items[0].setTag("0");
		items[1] = new MenuItem(context, R.drawable.bg_menu_active,R.drawable.ic_topic_normal, R.drawable.ic_topic_active, R.string.topicTab, Color.BLACK, Color.WHITE);
		items[1].setTag("1");
		items[2] = new MenuItem(context,R.drawable.bg_menu_active, R.drawable.ic_rss_normal, R.drawable.ic_rss_active, R.string.rssTab, Color.BLACK, Color.WHITE);
		items[2].setTag("2");
		items[3] = new MenuItem(context,R.drawable.bg_menu_active, R.drawable.ic_search_normal, R.drawable.ic_search_active, R.string.searchTab, Color.BLACK, Color.WHITE);
		items[3].setTag("3");
		items[4] = new MenuItem(context,R.drawable.bg_menu_active, R.drawable.ic_more_normal, R.drawable.ic_more_active, R.string.moreTab, Color.BLACK, Color.WHITE);
		items[4].setTag("4");
		for(final MenuItem item : items){
			// Each tab gets an equal fifth of the screen width, for example 144 pixels on a
			// 720-pixel screen.
			addView(item, Resolution.getInstance().getScreenWidth()/items.length, LayoutParams.FILL_PARENT);
			item.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String tag = item.getTag().toString();
					
					//当点击的是浮动面板按钮的时候,切换浮动面板,并且把上一次点击的子菜单正常化,不切换子菜单
					if("4".equals(tag) && suffixPos != 4 && pos != 4) {//当为第一次点击"更多"按钮时
						// Opening the panel: the current tab is dimmed and "more" is highlighted,
						// but pos is kept so that closing can restore it.
						suffixPos = 4;
						for(MenuItem mi : items)
							if(mi.getTag().toString().equals((pos)+""))
								mi.toNormal();
						
						//set the clicked "more" button active
						item.toActive();
						//open the floating panel
						delegate.onMoreClick();
					}
					else if("4".equals(tag) && suffixPos == 4 && pos != 4) {//当为第二次点击"更多"按钮切换浮动面板(关闭)并且上一次不是点击子面板时
						
						//get the last clicked's item and set to active 
						for(MenuItem mi : items) {
							
							// Closing the panel: "more" goes back to normal and the tab in pos is
							// lit again; for example, with pos 1 a first tap on "more" lights tab
							// 4 and a second tap lights tab 1 again.
							if(mi.getTag().toString().equals((suffixPos)+""))
								mi.toNormal();
							if(mi.getTag().toString().equals((pos)+""))
								mi.toActive();
						}
							
						suffixPos = 0;
						delegate.onMoreClick();
					}	
					else if("4".equals(tag) && pos == 4) {//当为(第N次点击)"更多"按钮时(并且上一次点击的是子面板)
						// When pos is 4 the fifth tab is already the selected tab, so each tap
						// only toggles the panel.
						delegate.onMoreClick();
					}
					//当选择的不是上一次点击的项目时,将本次点击项目设为选中背景,上一次项目设为透明
					else if(!tag.equals(pos+"")) {
						// Switching to a different tab: the old tab is dimmed, the tapped one is
						// lit, pos is updated and the matching delegate method is called; tapping
						// the tab that is already active does nothing.
						for(MenuItem mi : items)
							if(mi.getTag().toString().equals((pos)+""))
								mi.toNormal();
						
						//set the clicked item active
						item.toActive();
						//make the pos equal to the current item
						pos=Integer.parseInt(item.getTag().toString());
						
						//make the event response 
						if(delegate!=null){
							switch(pos){
							case BottomDelegate.PAPER_VIEW:
								delegate.onPaperClick();break;
							case BottomDelegate.TOPIC_VIEW:
								delegate.onTopicClick();break;
							case BottomDelegate.RSS_VIEW:
								delegate.onRssClick();break;
							case BottomDelegate.ADVANCE_VIEW:
								delegate.onAdvanceClick();break;
							case BottomDelegate.MORE_VIEW:
								delegate.onMoreClick();break;
							}	
						}
					}
				}
			});
		}
		//get user habbits
		SharedPreferences pref = context.getSharedPreferences(System.getProperty("app_preference"),Context.MODE_PRIVATE);
		// Starts on the saved tab index, defaulting to "0"; the stored value must be 0 to 4, since
		// it indexes items directly.
		String habbit = pref.getString("userhabit","0");
		pos = Integer.valueOf(habbit);
		items[pos].toActive();

	}
	/**
	 * 当未点击的时候调用此方法
	 */
	public void onDismiss() {
		// Same restore as the second tap on "more", but without calling the delegate.
		for(MenuItem mi : items) {
			if(mi.getTag().toString().equals((suffixPos)+""))
				mi.toNormal();
			if(mi.getTag().toString().equals((pos)+""))
				mi.toActive();
		}
		suffixPos = 0;
	}
	
	/**
	 * One tab: an icon above a label, switching between two images, two text colours, and a
	 * transparent or resource background.
	 */
	class MenuItem extends LinearLayout{
		private int bgResid;
		private ImageView image;
		private int imgResid1;
		private int imgResid2;
		private TextView text;
		private int textResid;
		private int textColor1;
		private int textColor2;
		private boolean isNormal = true;
		/**
		 * 初始化Constructor
		 */
		public MenuItem(Context context){
			super(context);
		}
		/**
		 * 初始化Constructor
		 */
		public MenuItem(Context context, int bgResid, int imgResid1, int imgResid2, int textResid, int textColor1, int textColor2){
			super(context);
			this.bgResid = bgResid;
			this.imgResid1 = imgResid1;
			this.imgResid2 = imgResid2;
			this.textResid = textResid;
			this.textColor1 = textColor1;
			this.textColor2 = textColor2;
			initItem(context);
		}
		/**
		 * 初始化视图
		 */
		private void initItem(Context context){
			setGravity(Gravity.CENTER);
			setOrientation(VERTICAL);
			
			image = new ImageView(context);
			// Square icon sized at 0.078 of the screen width, 56 pixels on a 720-pixel screen.
			addView(image, (int)(Resolution.getInstance().getScreenWidth()*0.078), (int)(Resolution.getInstance().getScreenWidth()*0.078));
			text = new TextView(context);
			text.setText(textResid);
			text.setPadding(0, 5, 0, 0);
			addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// Every tab starts unselected; init lights the saved one afterwards.
			toNormal();
		}
		public void toNormal(){
			setBackgroundColor(Color.TRANSPARENT);
			image.setImageResource(imgResid1);
			text.setTextColor(textColor1);
			isNormal = true;
		}
		public void toActive(){
			setBackgroundResource(bgResid);
			image.setImageResource(imgResid2);
			text.setTextColor(textColor2);
			isNormal = false;
		}
		public boolean isNormal(){
			return isNormal;
		}
	}
}

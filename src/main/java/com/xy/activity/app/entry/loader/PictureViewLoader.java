/*
 * Builds a two-tab screen with a title bar and swaps it into the loader's parent, loading each
 * tab's list through its own background task. loader() inflates the layout, uses plain buttons as
 * tab indicators whose backgrounds mark the selected tab, selects the first tab and loads its data
 * straight away. The change listener swaps the backgrounds and loads the second tab each time it
 * is chosen. Both tab methods make the same inflated view parent's only child and store it in the
 * cache pool under a tab-specific key.
 */
package com.xy.activity.app.entry.loader;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.XiangyangMakingMainTask;
import com.xy.activity.app.entry.task.XiangyangMakingNews;
import com.xy.activity.core.util.Resolution;

/**
 * A single eagerly created instance holds the tab host and indicator buttons, and loader()
 * replaces them on each call.
 */
public class PictureViewLoader extends AbstractViewLoader {


	
	private PictureViewLoader() {
	}

	private static PictureViewLoader instance = new PictureViewLoader();

	public static PictureViewLoader getInstance() {
		return instance;
	}	
	
	private TabHost m_tabHost;
	private Button tabs1,tabs2;
	private TextView title;
	private RelativeLayout moreWonderfulTop;
	private Button backBt;
	
	private View pictuView = null;

	public void loader() {
		pictuView = View.inflate(context, R.layout.xiangyang_weibo_tabs, null);
		m_tabHost = (TabHost)pictuView.findViewById(R.id.mytabhost);
		// setup() must run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		m_tabHost.setup();
		
		title = (TextView) pictuView.findViewById(R.id.weibo_title);
		title.setText(R.string.pic);
		
		moreWonderfulTop = (RelativeLayout) pictuView.findViewById(R.id.more_wonderfulTop);
		backBt = (Button) pictuView.findViewById(R.id.more_wonderfulbackBtn);
		// 8 is View.GONE, so the back button takes no space in the title bar.
		backBt.setVisibility(8);
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		tabs1 = new Button(context);
		tabs1.setBackgroundResource(R.drawable.making_on);
		
		
		tabs2 = new Button(context);
		tabs2.setBackgroundResource(R.drawable.making_news_on);
		
		
		tabs1.setTextColor(Color.WHITE);
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs1").setIndicator(tabs1).setContent(R.id.micropaperContent));
		
		tabs2.setTextColor(Color.WHITE);
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs2").setIndicator(tabs2).setContent(R.id.picturenews));
		
		// The current tab is set before the listener exists, so no change callback fires. The
		// first tab's background and data are therefore set by hand right after. Selected tabs get
		// the _off drawable.
		m_tabHost.setCurrentTab(0);
		tabs1.setBackgroundResource(R.drawable.making_off);
		tab1Data();
		
		// Switching back to the first tab only swaps the backgrounds, because its data was loaded
		// once from loader(). Every switch to the second tab starts a new news task.
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {
				Log.d("hu", "haha arg0 = " + arg0);
				if (arg0.equals("tabs1"))
				{
					tabs1.setBackgroundResource(R.drawable.making_off);
					tabs2.setBackgroundResource(R.drawable.making_news_on);
				}
				else {
					tabs2.setBackgroundResource(R.drawable.making_news_off);
					tabs1.setBackgroundResource(R.drawable.making_on);
					tab2Data();					
				}
			}
		});
		
		// Give every tab indicator the same height as the title bar
		for ( int i=m_tabHost.getTabWidget().getChildCount()-1; i>=0;i--)
		{
			m_tabHost.getTabWidget().getChildTabViewAt(i).getLayoutParams().height = (int) (Resolution.getInstance()
							.getScreenHeight() * 0.093);
			
		}
		
	}
	
	/**
	 * Hands the first tab's content container to the making task in objs[1]. The other slots,
	 * apart from context, stay null.
	 */
	void tab1Data(){
        ViewGroup m_mvArtcileList = (ViewGroup)pictuView.findViewById(R.id.micropaperContent);
        cacheManager.getCachePool().put("xiangyangmaking", pictuView);
        
		// Clearing parent also detaches this same view if an earlier call added it. addView needs
		// that, because a view can have only one parent.
		if(parent.getChildCount() > 0){
			parent.removeAllViews();
		}
		parent.addView(pictuView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = m_mvArtcileList;
		new XiangyangMakingMainTask().execute(objs);

	}	
	
	void tab2Data(){
        ViewGroup m_mvArtcileList = (ViewGroup)pictuView.findViewById(R.id.picturenews);
		if(parent.getChildCount() > 0){
			parent.removeAllViews();
		}
		parent.addView(pictuView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));
		// This is the same view object as in the first tab, stored under a second key after it has
		// been attached.
		cacheManager.getCachePool().put("xiangyangpicnews", pictuView);

		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = m_mvArtcileList;
		new XiangyangMakingNews().execute(objs);

	}
}

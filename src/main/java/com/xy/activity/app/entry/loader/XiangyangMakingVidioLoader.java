/*
 * Builds a two-tab screen titled with the video string, and hides the back button. The first tab's
 * content is loaded at once through tab1Data. The second tab's content loads each time the user
 * switches to it, through tab2Data. Both data methods cache the tabbed view, clear the parent,
 * attach the view and start a task that fills that tab's container. The "off" background marks the
 * selected tab button and the "on" background marks the other one.
 */
package com.xy.activity.app.entry.loader;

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
import com.xy.activity.app.entry.task.ZuixiangyangMainTask;
import com.xy.activity.app.entry.task.ZuixiangyangMainTaskNews;
import com.xy.activity.core.util.Resolution;

public class XiangyangMakingVidioLoader extends AbstractViewLoader{
	private static XiangyangMakingVidioLoader instance = new XiangyangMakingVidioLoader();
	private View pictuViewVido = null;
    private TabHost m_tabHost;
    private Button tabs1;
    private Button tabs2;
	private TextView m_title; 
	private Button backBt;
	private RelativeLayout moreWonderfulTop;
	public static XiangyangMakingVidioLoader getInstance(){
		return instance;
	}
	
	@Override
	public void loader() {
		// A fresh view tree is inflated on every call, replacing the previous one in the fields.
		pictuViewVido = View.inflate(context, R.layout.xiangyang_weibo_tabs, null);
		m_tabHost = (TabHost) pictuViewVido.findViewById(R.id.mytabhost);
		// setup() is required before addTab when the TabHost is not hosted by a TabActivity.
		m_tabHost.setup();
		
		
		m_title = (TextView) pictuViewVido.findViewById(R.id.weibo_title);
		m_title.setText(R.string.vidio);
		
		moreWonderfulTop = (RelativeLayout)pictuViewVido.findViewById(R.id.more_wonderfulTop);
		backBt = (Button)pictuViewVido.findViewById(R.id.more_wonderfulbackBtn);
		backBt.setVisibility(View.GONE);
		
		moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		
		
		tabs1 = new Button(context);
		tabs1.setBackgroundResource(R.drawable.zuixiangyang_on);
		tabs2 = new Button(context);
		tabs2.setBackgroundResource(R.drawable.zuixiangyang_news_on);
		

		tabs1.setTextColor(0xffffffff);
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs1")
				.setIndicator(tabs1)
				.setContent(R.id.micropaperContent));
		
		
		tabs2.setTextColor(0xffffffff);
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs2")
				.setIndicator(tabs2)
				.setContent(R.id.picturenews));
		
		
		m_tabHost.setCurrentTab(0);
		// Tab 0 is selected here, so its button gets the "off" (selected) background.
		tabs1.setBackgroundResource(R.drawable.zuixiangyang_off);
		
		tab1Data();
		
		// The listener is registered after the initial selection, which is why tab1Data is called
		// directly above. Choosing tabs1 again only swaps the backgrounds, while every switch to
		// tabs2 reloads its data.
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				Log.d("hu", "haha arg0 = " + arg0);
				if(arg0.equals("tabs1")){
					tabs1.setBackgroundResource(R.drawable.zuixiangyang_off);
					tabs2.setBackgroundResource(R.drawable.zuixiangyang_news_on);	
				}else{
					tabs2.setBackgroundResource(R.drawable.zuixiangyang_news_off);
					 tabs1.setBackgroundResource(R.drawable.zuixiangyang_on);
					tab2Data();
				}
				
			}
		});
		
		TabWidget tabWidget = m_tabHost.getTabWidget();
        int count = tabWidget.getChildCount();       
        for (int i = 0; i < count; i++) {       
            View v = tabWidget.getChildTabViewAt(i);       
            // Each of the two tab indicators gets the same 9.3% screen-height bar height as the
            // header.
            v.getLayoutParams().height = (int) (Resolution.getInstance().getScreenHeight() * 0.093);   
        }   
	}
	/**
	 * objs has four slots, but only context and the target container are filled; the task receives
	 * null in slots 2 and 3.
	 */
	void tab1Data(){
		ViewGroup micropaperContent = (ViewGroup) pictuViewVido.findViewById(R.id.micropaperContent);
		this.cacheManager.getCachePool().put("zuixiangyang", pictuViewVido);
		// parent must be non-null. Clearing it first also detaches pictuViewVido if it is already
		// attached, so the addView below does not give the view a second parent.
		if(parent.getChildCount() > 0){
			parent.removeAllViews();
		}
		parent.addView(pictuViewVido, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = micropaperContent;
		new ZuixiangyangMainTask().execute(objs);
	}
	void tab2Data(){
		ViewGroup micropaperContent = (ViewGroup) pictuViewVido.findViewById(R.id.picturenews);
		// tab2Data uses the same steps as tab1Data, but with the picture-news container, the key
		// "zuixiangyangnews" and the news task.
		this.cacheManager.getCachePool().put("zuixiangyangnews", pictuViewVido);
		if(parent.getChildCount() > 0){
			parent.removeAllViews();
		}
		parent.addView(pictuViewVido, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = micropaperContent;
		new ZuixiangyangMainTaskNews().execute(objs);
	}
}

/*
 * Hosts two tabs that both run PaperWeiboActivity and differ only in the weibo_url and weibo_title
 * extras passed to it. Each tab indicator is a plain Button, and the tab-change listener swaps the
 * two buttons' backgrounds between a selector and a normal drawable to mark the current tab. The
 * back button closes the host activity.
 */
package com.xy.activity.app.entry;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.xy.activity.R;
import com.xy.activity.core.util.Resolution;

/**
 * tabs容器类
 */
public class WeiBoHostActivity extends TabActivity {
	private TabHost m_tabHost;

	private Button backBt;
	private RelativeLayout moreWonderfulTop;
	private Button tabs1,tabs2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangyang_weibo_tabs);
		m_tabHost = getTabHost(); // 得到TabHost的实例
		moreWonderfulTop = (RelativeLayout) findViewById(R.id.more_wonderfulTop);
		backBt = (Button) findViewById(R.id.more_wonderfulbackBtn);
		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar gets the same 9.3% of screen height, truncated to int.
		moreWonderfulTop
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Intent intent1 = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("weibo_url", "http://weibo.cn/samplepaper1");
		mBundle.putString("weibo_title", "示例报刊一");
		intent1.putExtras(mBundle);
		intent1.setClass(this, PaperWeiboActivity.class);// 需要处理的类
		
		Intent intent2 = new Intent();
		Bundle mBundle2 = new Bundle();
		mBundle2.putString("weibo_url", "http://weibo.cn/samplepaper2");
		mBundle2.putString("weibo_title", "示例报刊二");
		intent2.putExtras(mBundle2);
		intent2.setClass(this, PaperWeiboActivity.class);// 需要处理的类
		tabs1=new Button(WeiBoHostActivity.this);
		tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_normal);
		tabs2=new Button(WeiBoHostActivity.this);
		tabs2.setBackgroundResource(R.drawable.xiangyang_wanbao_weibo_normal);
		tabs1.setTextColor(getResources().getColor(R.color.white));
		// The tag "tabs1" set here is the string onTabChanged compares against, so renaming it
		// means changing the listener too.
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs1").setIndicator(tabs1)
				.setContent(intent1));// 添加第一个标签页
		tabs2.setTextColor(getResources().getColor(R.color.white));
		m_tabHost.addTab(m_tabHost.newTabSpec("tabs2").setIndicator(tabs2)
				.setContent(intent2));// 添加第二个标签页
		// Adding the first tab already made it current, so this call does not switch tabs, and no
		// listener is registered yet.
		m_tabHost.setCurrentTab(0);						
		// No tab-change event reaches the listener for the initial tab, so the first tab's
		// selected background is applied by hand here.
		tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_selector);				       				
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){  
	            @Override  
	            public void onTabChanged(String tabId) {  
	                //tabId为选项卡的tag，据此切换两个标签的背景
	            	Log.d("WeiBoHostActivity", "haha arg0 = "+tabId);
	                // Any tag other than "tabs1" is treated as the second tab, so a third tab
	                // would fall into that branch.
	                if(tabId.equals("tabs1")){
	                	tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_selector);
	                	tabs2.setBackgroundResource(R.drawable.xiangyang_wanbao_weibo_normal);
	                }  
	                else{  
	                	tabs2.setBackgroundResource(R.drawable.xiangyang_wanbao_weibo_selector);
	                	tabs1.setBackgroundResource(R.drawable.xiangyang_ribao_weibo_normal);
	                }  
	            }  
	        }); 

	}
}

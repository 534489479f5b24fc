/*
 * Shows a server page in a WebView below a top bar with a back button, sized to 9.3% of the screen
 * height. The URL is ServerURLProvider.POST_MOREWINDERFUL_SERVER followed by "/zshg/".
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xy.activity.R;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.util.Resolution;

public class MoreWonderfulActivity extends Activity {
	private RelativeLayout moreWonderfulTop;
	private Button backBt;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.more_wonderful);
	    backBt=(Button)findViewById(R.id.more_wonderfulbackBtn);
	    moreWonderfulTop=(RelativeLayout)findViewById(R.id.more_wonderfulTop);
	    moreWonderfulTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		        (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
	    webView=(WebView)findViewById(R.id.moreWonder_web);
	    
	    backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreWonderfulActivity.this.finish();
			}
		});
	    
	    // The wide viewport together with overview mode fits the page to the screen width.
	    // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
	    // network.
	    WebSettings s=webView.getSettings();
	    s.setJavaScriptEnabled(true);  
	    s.setBuiltInZoomControls(true);  
	    s.setLoadWithOverviewMode(true);
	    s.setUseWideViewPort(true);
	    s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	    s.setLoadsImagesAutomatically(true);
	    webView.loadUrl(ServerURLProvider.POST_MOREWINDERFUL_SERVER+"/zshg/");
	}
	
	
}

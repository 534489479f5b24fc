/*
 * Singleton loader for an in-app forum page. loader inflates the layout, sizes its top bar and
 * hooks the back and forward arrows to one shared click listener. initData then configures the
 * WebView and loads the forum address. A progress bar tracks page loading, and the arrows' enabled
 * state follows the WebView history.
 */
package com.xy.activity.app.entry.loader;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xy.activity.R;
import com.xy.activity.core.util.Resolution;

public class FeedBackViewLoader extends AbstractViewLoader {
	private View feedback;
	private WebView webView = null;
	private ProgressBar bar;
	private ImageView pre;
	private WebSettings mWebSetting;
	private ImageView next;
	
	private static FeedBackViewLoader instance = new FeedBackViewLoader();
	
	private FeedBackViewLoader() {}
	
	public static FeedBackViewLoader getInstance() {
		return instance;
	}
	
	@Override
	public void loader() {
		feedback = View.inflate(context, R.layout.forummain, null);
		parent.addView(feedback, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		RelativeLayout feedbackTop = (RelativeLayout) feedback.findViewById(R.id.feedback_top);		
		feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		
		webView = (WebView) feedback.findViewById(R.id.webview);
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		bar = (ProgressBar) feedback.findViewById(R.id.processbar);

		pre = (ImageView) feedback.findViewById(R.id.forummain_previous);
		next = (ImageView) feedback.findViewById(R.id.forummain_forward);
		pre.setOnClickListener(listener);
		next.setOnClickListener(listener);

		initData();
	}

	private void initData() {
		mWebSetting = webView.getSettings();
		mWebSetting.setBuiltInZoomControls(true);
		mWebSetting.setSupportZoom(true);
		mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSetting.setUseWideViewPort(true);
		mWebSetting.setLoadsImagesAutomatically(true);
		mWebSetting.setJavaScriptEnabled(true);
		mWebSetting.setPluginsEnabled(true);
		mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSetting.setLoadWithOverviewMode(true);
		webView.setPressed(false);
		mWebSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new WebChromeClient() {
			int reloadtime = 0;
			long isStart = System.currentTimeMillis();

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is shown for every progress value and hidden again once loading reaches
				// 100.
				if (progress >= 0) {
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(progress);
				}
				if (progress == 100) {
					bar.setVisibility(View.INVISIBLE);
				}
				// Once more than 3000 ms have passed since this client was created, each progress
				// callback calls reload until three reloads are done. The start time is never
				// reset.
				if (reloadtime < 3) {
					if (System.currentTimeMillis() - isStart > 3000) {
						view.reload();
						reloadtime += 1;
					}
				}

			}
		});
		webView.setWebViewClient(new WebViewClient() {

			private int count = 0;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView, and true is returned so no other app
				// handles it. A new page means there is history to go back to, so the back arrow
				// is enabled.
				super.shouldOverrideUrlLoading(view, url);
				view.loadUrl(url);
				pre.setEnabled(true);
				return true;
			}
		});

		webView.loadUrl("http://bbs.paper.example/forum.php");
	}

	/**
	 * Field initialisers run in the constructor, so this listener exists before loader attaches it
	 * to the arrows.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forummain_previous:// 后退
				webView.goBack();
				// After stepping back, the back arrow stays enabled only while more history
				// remains, and forward becomes possible.
				if (!webView.canGoBack()) {
					pre.setEnabled(false);
				}
				next.setEnabled(true);
				break;
			case R.id.forummain_forward:// 前进
				webView.goForward();
				if (!webView.canGoForward()) {
					next.setEnabled(false);
				}
				pre.setEnabled(true);
				break;
			}
		}
	};

	void oldCoding() {
	}
}

/*
 * Opens a weibo page in a WebView with JavaScript and zoom enabled and a progress bar above it.
 * Links stay inside the view. The back key steps through the WebView history before it closes the
 * screen, which is why webView is kept as a field.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.util.Logger;

/**
 * 报纸微博页：在WebView中打开"weibo_url"，标题为"weibo_title"。
 * 从微报网格单独打开，也作为WeiBoHostActivity的标签页内容。
 */
public class PaperWeiboActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_weibo);
		// The intent must carry extras, since the returned Bundle is used without a null check.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.weibo_title)).setText(extras.getString("weibo_title"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ProgressBar bar = (ProgressBar) findViewById(R.id.processbar);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				bar.setProgress(progress);
				// The bar is hidden only at 100 and shown again when a new load reports less.
				bar.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
			}
		});
		// 微博页内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loadUrl means the WebView does not handle the link a second
				// time.
				return true;
			}
		});
		Logger.debug("PaperWeiboActivity loads " + extras.getString("weibo_url"));
		webView.loadUrl(extras.getString("weibo_url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only while there is history does back go back; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

package com.xy.activity.core.weibo.tengxun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xy.activity.R;

/**
 * Part of the client for the outside Tencent weibo service: shows its authorize page
 * ("urlStr" extra). When the page redirects to the callback carrying oauth_verifier, the
 * verifier is returned to WeiBoActivity as the "verifier" extra with result code 1.
 */
public class WebViewActivity extends Activity {
	/**
	 * Set on the first callback URL, so the result is set and finish() called only once even when
	 * both shouldOverrideUrlLoading and onPageStarted see the same redirect.
	 */
	private boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every later page loads in this WebView rather than an outside browser; a URL
				// carrying the verifier is never loaded at all.
				if (checkVerifier(url))
					return true;
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Redirects can reach onPageStarted without passing shouldOverrideUrlLoading, so
				// the verifier is checked here too.
				if (checkVerifier(url))
					view.stopLoading();
				else
					super.onPageStarted(view, url, favicon);
			}
		});
		// The starting intent must carry the "urlStr" extra; getExtras() is null for an intent
		// without extras.
		webView.loadUrl(getIntent().getExtras().getString("urlStr"));
	}

	private boolean checkVerifier(String url) {
		if (url == null || url.indexOf("oauth_verifier=") == -1)
			return false;
		// getQueryParameter decodes the value; if the marker appears only outside the query, the
		// verifier sent back is null.
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		if (!done) {
			done = true;
			Intent data = new Intent();
			data.putExtra("verifier", verifier);
			// WeiBoActivity accepts the result only when the result code equals its request code 1
			setResult(1, data);
			finish();
		}
		return true;
	}
}

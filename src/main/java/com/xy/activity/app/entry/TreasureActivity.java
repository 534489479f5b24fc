/*
 * Shows a remote lottery page in a WebView and lets the page's script start a prize draw. The page
 * reaches native code through a script object named "demo", whose getPrize() runs DrawLotteryTask
 * off the UI thread. A failed draw shows a toast and calls the page's stopbox() function; a win
 * opens PrizeRecordDetailActivity with the won Prize. Page load start and finish are reported to
 * the inherited uiHandler as messages 1 and 2. The setup hooks override BaseActivity and are not
 * called from this class.
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.service.Prize;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.service.data.DataService;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreasureActivity extends BaseActivity {
	private RelativeLayout treasureTop;
	private WebView treasure_webview;
	private Button backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.treasure);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		// 添加标题布局控件
		treasureTop = (RelativeLayout) findViewById(R.id.treasureTop);
		// The title bar is 9.3% of the screen height, truncated to int; a 1280-pixel screen gives
		// 119 pixels.
		treasureTop.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.093)));
		// 获取webview对象
		treasure_webview = (WebView) findViewById(R.id.treasure_webview);
		//获取返回按钮
		backBtn=(Button) findViewById(R.id.backBtn);
		
		// 配置webview属性
		WebSettings webSettings = treasure_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Cached resources are used even when expired, and the network is used only when nothing
		// is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLoadsImagesAutomatically(true);
		
	}

	@Override
	protected void initDatas() {
		treasure_webview.loadUrl(AppNet.getLinkedNet()+"/zshg/cj/");
	}

	@Override
	protected void setComponentListeners() {
		//添加返回按钮监听
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		treasure_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				uiHandler.sendEmptyMessage(1);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				uiHandler.sendEmptyMessage(2);
			}
		});
		// 供页面脚本调用的抽奖接口
		treasure_webview.addJavascriptInterface(new Object(){
			public void getPrize(){
				new DrawLotteryTask().execute();
			}
		}, "demo");
	};

	@Override
	protected void onRestart() {
		//调用页面的stopbox()
		super.onRestart();
		// Returning to this activity, for example from the prize detail screen, runs the page's
		// stopbox() function, the same call made after a failed draw.
		treasure_webview.loadUrl("javascript:stopbox()");
	}

	/** 抽奖任务 */
	private class DrawLotteryTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private static final String TAG = "DrawLotteryTask";

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug("DrawLotteryTask-doInBackground()");
			DataService dataService = (DataService) ((DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class)).getServiceManager()
					.getService(DataService.class);
			List<String> netparams = new ArrayList<String>();
			// The user id is read from a JVM system property, so it must already have been set
			// with System.setProperty in this process; otherwise null is added.
			netparams.add(System.getProperty("userId"));
			// 在这里进行网络请求
			Map<String, Object> result = dataService.loadDrawLotteryDatas(
					TreasureActivity.this, netparams);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("DrawLotteryTask-onPostExecute()");
			if (result == null) { // 没有返回结果
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(TreasureActivity.this,
						TreasureActivity.this.getString(R.string.activityNotStart), Toast.LENGTH_SHORT)
						.show();
				treasure_webview.loadUrl("javascript:stopbox()");
			} else {
				Prize prize = (Prize) result.get("prizeItem");
				// The draw counts as a win only when both the Prize object and its name are
				// non-null.
				if (prize == null || prize.name == null) { // 没有抽到奖品
					uiHandler.sendEmptyMessage(2);
					Toast.makeText(TreasureActivity.this,
							TreasureActivity.this.getString(R.string.noTreasureError), Toast.LENGTH_SHORT)
							.show();
					treasure_webview.loadUrl("javascript:stopbox()");
				} else { // 抽到奖品
					Bundle myBundle = new Bundle();
					myBundle.putParcelable("lottery",
							(Prize) result.get("prizeItem"));
					Intent intent = new Intent();
					intent.putExtras(myBundle);
					// The Prize travels as a parcelable under the "lottery" key, and this activity
					// stays beneath the detail screen, so going back triggers onRestart.
					intent.setClass(TreasureActivity.this, PrizeRecordDetailActivity.class);
					startActivity(intent);
				}
			}
		}
	}
}

/*
 * Loads the bottom ad bar of an article page and rotates through its ads. doInBackground takes a
 * Context, a RelativeLayout and a Handler, in that order, and fetches the ad data for the current
 * product and volume through a process-wide cache. onPostExecute then either hides the bar or
 * fills a ScrollLayout with one clickable image per ad. It also starts a Timer that moves to the
 * next ad every five seconds by posting to a main-thread Handler.
 */
package com.xy.activity.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.view.ScrollLayout;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.Resolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文章内容页广告异步任务
 * 
 */
public class ArticleAdsTask extends AsyncTask<Object, Integer, Map> {

	/**
	 * Being static, this cache is shared by every task instance; keys are productId_volumeId, so
	 * product 12 and volume 3 give "12_3". Whatever the loader returns, null included, is stored,
	 * and a key that is already present is not loaded again.
	 */
	private static Map<String, Map> adsDataCache = new HashMap<String, Map>();

	private Context context;
	private RelativeLayout parent;
	private Handler handler;
	private Timer timer;

	@SuppressWarnings("unchecked")
	@Override
	protected Map doInBackground(Object... arg0) {
		this.context = (Context) arg0[0];
		this.parent = (RelativeLayout) arg0[1];
		this.handler = (Handler) arg0[2];

		// Stops any rotation timer this instance has already started before new data is fetched;
		// errors from cancel are ignored.
		if (this.timer != null) {
			try {
				this.timer.cancel();
			} catch (Exception e) {
			}
		}

		Map data = null;
		// If either global id is still 0, nothing is loaded, and the null result later hides the
		// bar.
		if (Global.productId != 0 && Global.volumeId != 0) {
			String key = Global.productId + "_" + Global.volumeId;
			if (ArticleAdsTask.adsDataCache.containsKey(key)) {
				data = ArticleAdsTask.adsDataCache.get(key);
			} else {
				data = DataFactory.getInstance().loadArticleAds(this.context, Global.productId, Global.volumeId);
				ArticleAdsTask.adsDataCache.put(key, data);
			}

		}

		return data;
	}

	@SuppressWarnings("unchecked")
	protected void onPostExecute(final Map result) {
		super.onPostExecute(result);

		if (result == null || result.size() == 0) {
			this.parent.setVisibility(View.GONE);
			return;
		}

		List<Map<String, Object>> ads = (List<Map<String, Object>>) result.get("ads");
		if (ads == null || ads.size() == 0) {
			this.parent.setVisibility(View.GONE);
			return;
		}

		// This point is reached only when at least one ad exists: the activity flag is set and the
		// caller's handler gets a message with what = 4.
		ContentActivity.adsFlag = true;

		final Message msg = this.handler.obtainMessage();
		msg.what = 4;
		this.handler.sendMessage(msg);

		this.parent.removeAllViews();

		// The bar is pinned to the parent's bottom at 10% of the screen height, so an 800 px
		// screen gives 80 px.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.1));
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		this.parent.setLayoutParams(p);

		final ScrollLayout adsLayout = new ScrollLayout(this.context);
		this.parent.addView(adsLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		// Each ad map must hold non-null "imagePath", "url" and "id" values, since toString is
		// called on them. The bg_logo background shows until an image is available, or permanently
		// if loading yields none.
		for (final Map<String, Object> item : ads) {
			final ImageView imageView = new ImageView(this.context);
			final String imagePath = item.get("imagePath").toString();
			final String url = item.get("url").toString();
			@SuppressWarnings("deprecation")
			Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(imagePath, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable == null) {
						imageView.setBackgroundResource(R.drawable.bg_logo);
					} else {
						if (imageDrawable != null) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					}
				}
			});
			if (cachedImage == null) {
				imageView.setBackgroundResource(R.drawable.bg_logo);
			} else {
				imageView.setBackgroundDrawable(cachedImage);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap records an action with id 1009, the ad id and the current product
					// before any browser opens; if the url is empty, the tap only records the
					// action.
					Action action = new Action();
					action.setActionId("1009");
					action.setAdvertisementId(item.get("id").toString());
					action.setProduct(Global.productName);
					action.setProductId(Global.productId + "");
					ActionHandler.getInstance().save(action);

					if (url != null && !url.equals("")) {
						Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						ArticleAdsTask.this.context.startActivity(browser);
					}
				}
			});
			adsLayout.addView(imageView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}

		// This handler is created in onPostExecute, so it belongs to the main thread. The timer
		// thread cannot touch views, so it posts the target screen index here instead.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					adsLayout.snapToScreen(msg.arg1);
					break;
				default:
					break;
				}
			}
		};

		this.timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				// Once the screen holding the ads is finishing, rotation stops for good.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					ArticleAdsTask.this.timer.cancel();
					return;
				}
				// Advances one screen and wraps around: with three ads the index goes 0, 1, 2, 0.
				// A single ad is never scrolled.
				if (adsLayout.getChildCount() != 1) {
					int position = adsLayout.getCurScreen();
					if (position < (adsLayout.getChildCount() - 1))
						++position;
					else
						position = 0;
					Message msg = handler.obtainMessage(0);
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		};
		// The first step comes after 5000 ms and then every 5000 ms, until the activity is
		// finishing.
		this.timer.schedule(task, 5000, 5000);
	}
}

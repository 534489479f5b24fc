/*
 * Shows one cached video item on a detail screen. loader() reads the map stored under
 * "zuixiangyangItem" in the cache pool and binds the title, time, content and image of its "video"
 * entry into an inflated layout, which it then attaches to the inherited parent. The single shared
 * instance keeps the inflated view and widget references between calls, so a repeat load from the
 * same context rebinds the widgets instead of inflating the layout again. Tapping the image opens
 * the video in another app through an ACTION_VIEW intent built from the id that getId cuts out of
 * the item's path.
 */
package com.xy.activity.app.entry.loader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.ZuixiangyangItemActivity;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.ZuixiangYangVideoItem;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.util.Map;

public class ZuixiangyangItemViewLoader extends AbstractViewLoader {

	/**
	 * This singleton is created eagerly, and because the view and widget fields live on it, every
	 * caller shares one set of widgets.
	 */
	private static ZuixiangyangItemViewLoader instance = new ZuixiangyangItemViewLoader();
	private ImageView zuixiangyang_item_img;
	private TextView zuixiangyang_item_title, zuixiangyang_item_time,
			zuixiangyang_item_content;
	private View view;
	
	private AsyncImageLoader imageLoader;
	
	private CacheManager cacheManager = (CacheManager) InstanceFactory
	.getInstance().getInstance(DefaultCacheManager.class);

	private ZuixiangyangItemViewLoader() {

	}

	public static ZuixiangyangItemViewLoader getInstance() {
		return instance;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void loader() {
		imageLoader = AsyncImageLoader.getInstance();
		// The view is inflated once per context and reused; later calls from the same context
		// rebind the same widgets with the current cached item.
		if (view == null || view.getContext() != context) {
			view = View.inflate(context, R.layout.zuixiangyang_item, null);
		}

		RelativeLayout zuixiangyang_item_top_layout = (RelativeLayout) view
				.findViewById(R.id.flashTopLayout);
		// The top bar is 9.3% of the screen height, truncated to int: a 1280 px screen gives 1280
		// * 0.093 = 119.04, so 119 px.
		LinearLayout.LayoutParams zuixiangyangItemTopRlLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093));
		zuixiangyang_item_top_layout.setLayoutParams(zuixiangyangItemTopRlLp);

		Button zuixiangyang_back_btn = (Button) view
				.findViewById(R.id.flashBackbtn);
		// The back button casts the loader's context to ZuixiangyangItemActivity, so the context
		// must be that activity or the tap fails on the cast.
		zuixiangyang_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ZuixiangyangItemActivity) context).finish();
			}
		});

		this.zuixiangyang_item_title = (TextView) view
				.findViewById(R.id.zuixiangyang_item_title);
		this.zuixiangyang_item_img = (ImageView) view
				.findViewById(R.id.zuixiangyang_item_img);
		this.zuixiangyang_item_time = (TextView) view
				.findViewById(R.id.zuixiangyang_item_time);
		this.zuixiangyang_item_content = (TextView) view
				.findViewById(R.id.zuixiangyang_item_content);
		
		// A missing cache entry and a missing "video" value both end in a short failure toast, and
		// nothing is bound or attached to the parent.
		@SuppressWarnings("unchecked")
		Map<String, Object> itemmap = (Map<String, Object>) cacheManager
		.getCachePool().get("zuixiangyangItem");
		if (itemmap == null) {
			Toast.makeText(context, "加载失败!", 200).show();
		} else {
			final ZuixiangYangVideoItem item = (ZuixiangYangVideoItem) itemmap
					.get("video");
			if (item == null) {
				Toast.makeText(context, "加载失败!", 200).show();
			} else {
				zuixiangyang_item_title.setText(item.getTitle());
				// loadDrawable returns the image at once when it already has one; otherwise the
				// callback sets it later and ignores a null result.
				@SuppressWarnings("deprecation")
				Drawable cachedImage = imageLoader.loadDrawable(AppNet.getIpXyyb()+item.getOriginal(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									if(zuixiangyang_item_img!=null)
									{
										zuixiangyang_item_img.setImageDrawable(imageDrawable);
									}
								}
							}
						});
				if (cachedImage != null) {
					zuixiangyang_item_img.setImageDrawable(cachedImage);
				}

				zuixiangyang_item_time.setText(item.getCreateTime());
				zuixiangyang_item_content.setText(item.getContent());
				// The header label depends on the static vidiotype on the activity: values 1 and 2
				// each set their own label, and any other value leaves the layout's own text.
				if (ZuixiangyangItemActivity.vidiotype == 1) {
					((TextView) view.findViewById(R.id.flashPaperName))
							.setText("最襄阳");
				}
				if (ZuixiangyangItemActivity.vidiotype == 2) {
			
					((TextView) view.findViewById(R.id.flashPaperName))
							.setText("视频新闻");
				}
				zuixiangyang_item_img.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v) {
						// Older devices open the embedded web player, newer ones stream the m3u8 directly
						if (Build.VERSION.SDK_INT < 15) {
							String url = "http://player.youku.com/embed/"+getId(item.getPath());
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							context.startActivity(intent);
						} else {
							// The MIME type is set together with the data so that apps handling
							// video streams are offered for the link.
							Intent it = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse("http://v.youku.com/player/getRealM3U8/vid/"+getId(item.getPath())+"/type//video.m3u8");
							Log.d("hu", "uri = " + uri);
							it.setDataAndType(uri, "video/mp4");
							context.startActivity(it);
						}

					}
				});

				// Before attaching, the parent's last child is hidden. The view is then detached
				// from any earlier parent, since Android lets a View have only one parent and
				// addView would otherwise throw.
				if (parent != null) {
					if (parent.getChildCount() > 0
							&& parent.getChildAt(parent.getChildCount() - 1) != null) {
						parent.getChildAt(parent.getChildCount() - 1).setVisibility(
								View.GONE);
					}

					if (view.getParent() != null) {
						ViewGroup tmp = (ViewGroup) view.getParent();
						tmp.removeView(view);
					}
					parent.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
				}
			}
		}
	}
		
	/**
	 * Returns the text between "id_" and ".html" in the path: a path ending in "id_ABC123.html"
	 * gives "ABC123". The path must contain both markers, with "id_" first, or subSequence throws.
	 */
	public static String getId(String url){
		String id = url.subSequence(url.indexOf("id_")+3,url.indexOf(".html")).toString();
		return id;
	}
}

/*
 * Singleton loader for the news-flash screen. loader reads the paper id and a map of flash items
 * that other code has put in the shared pool. When items exist, it builds a list with an ad header
 * inside the layout's scroll view, hides the parent's last child and shows this screen in the
 * parent. Otherwise it shows a toast.
 */
package com.xy.activity.app.entry.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.xyyb.LoadAdsTask;
import com.xy.activity.app.entry.widget.FlashExtChildListView;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Topic;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.List;
import java.util.Map;

public class FlashViewLoader extends AbstractViewLoader {
	private static FlashViewLoader instance = new FlashViewLoader();
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private View view;

	private FlashViewLoader() {
	}

	public static FlashViewLoader getInstance() {
		return instance;
	}

	@Override
	public void loader() {
		view = View.inflate(context, R.layout.paper_flash, null);
		
		// 找到并修改TopLayout的高
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.flashTopLayout);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
		// 找到并为返回键添加listener
		Button backBtn = (Button) view.findViewById(R.id.flashBackbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			// context must be an Activity, because the back button finishes it rather than
			// detaching this view.
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		// 添加数据
		String paperId = cacheManager.getCachePool().get("flashPaperId")
				.toString();
		// The "flashPaperId" entry read above must be present, since toString is called on it
		// directly. "flashes" may be absent or empty, which leads to the toast.
		Map flashes = (Map) cacheManager.getCachePool().get("flashes");
		if (flashes!=null&&flashes.size() != 0) {
			List<Topic.Item> result = (List<Topic.Item>) flashes.get("items");
			((TextView) view.findViewById(R.id.flashPaperName)).setText("快讯");
			ScrollView scrollView = (ScrollView) view.findViewById(R.id.flashScrollView);
			FlashExtChildListView childListView = new FlashExtChildListView(context, paperId,result);
			// A ScrollView accepts only one direct child, so anything already in it is removed
			// before the list is added.
			if (scrollView.getChildCount() != 0) {
				scrollView.removeAllViews();
			}
			Logger.debug("load paper task on post execute");
			LinearLayout guanggao = (LinearLayout) View.inflate(context, R.layout.shouye_guanggao, null);
			childListView.addView(guanggao, 0);
			LoadAdsTask adsTask = new LoadAdsTask();
			// The ad layout is inserted as the list's first child and is filled asynchronously by
			// LoadAdsTask from these parameters.
			Object[] params = {context, guanggao, null};
			adsTask.execute(params);
			scrollView.addView(childListView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
			if (parent != null) {
				if (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null) {
					// The previous screen is set to GONE rather than removed, so it stays attached
					// to the parent but takes no space.
					parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE); 
				}
				if (view.getParent() != null) {
					ViewGroup p = (ViewGroup) view.getParent();
					p.removeView(view);
				}
				parent.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			}
			
		} else {
			Toast.makeText(context, "本报暂无快讯!", 200).show();
		}
	}
}

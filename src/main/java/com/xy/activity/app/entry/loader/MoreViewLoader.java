/*
 * Builds the More tab: it inflates a layout, puts it in the cache pool, attaches it to the
 * container and fills a list with one row per label in items, each with the label and an arrow
 * drawable. A tap is routed by row position. Some rows start an Activity, some pass the nested
 * layouts to MenuFactory with an action code, and search and feedback replace everything in the
 * container. The single instance is created eagerly, and loader reads the inherited context,
 * parent and cacheManager fields, so these must be set before it runs.
 */
package com.xy.activity.app.entry.loader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.xy.activity.R;
import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.factory.MenuFactory;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多模块
 */
public class MoreViewLoader extends AbstractViewLoader {
	/**
	 * Created eagerly with a private constructor, so this is the only instance and its fields are
	 * shared by every load.
	 */
	private static MoreViewLoader instance = new MoreViewLoader();
	/**
	 * Set to 1 just before the check-update action on row 4; this class never sets it back to 0,
	 * so it stays 1 after the first tap.
	 */
	public static int DETECT_CLICK_ACTION = 0;

	private MoreViewLoader() {
	}

	public static MoreViewLoader getInstance() {
		return instance;
	}

	/**
	 * 列表显示的内容
	 */
	private String[] items = { "我的收藏", "我的下载", "企业登录", "清理缓存", "检查更新",
			"关于", "帮助", "注销", "个人中心", "搜索", "用户反馈", "推送设置" };

	@Override
	public void loader() {

		View more = View.inflate(context, R.layout.more, null);
		final FrameLayout parentFrameLayout = (FrameLayout) more
				.findViewById(R.id.mywendaoParent);
		// Registered in the cache pool before it is attached, under the fixed name more.
		cacheManager.getCachePool().put("more", more);
		parent.addView(more, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		final LinearLayout moreParent = (LinearLayout) more
				.findViewById(R.id.moreParent_layout);
		final LinearLayout moreView = (LinearLayout) more
				.findViewById(R.id.more_layout);

		// 2.读取并添加View
		RelativeLayout moreTopLayout = (RelativeLayout) more
				.findViewById(R.id.more_top);
		// Same rule as the other tabs: 9.3% of the screen height, truncated to whole pixels.
		moreTopLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.093)));

		Button backbtn = (Button) more.findViewById(R.id.backbtn);
		// The button is hidden, but its listener is still set; if something makes it visible, a
		// tap finishes the host screen.
		backbtn.setVisibility(View.GONE);

		// 返回键事件
		backbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the context is an Activity; any other Context type throws
				// ClassCastException here.
				Activity activity = (Activity) context;
				activity.finish();

			}
		});

		// 实例化ListView组件
		ListView listView = (ListView) more.findViewById(R.id.more_lv);
		// A cache color hint of 0 is transparent, which stops the list from painting a solid
		// colour behind rows while it scrolls.
		listView.setCacheColorHint(00);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		// The keys name and desc must match the from array given to the adapter; desc holds a
		// drawable resource id, which SimpleAdapter binds into the ImageView desc.
		for (int i = 0; i < items.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("name", items[i]);
			listItem.put("desc", R.drawable.arrow);
			listItems.add(listItem);
		}

		// 实例化一个适配器
		SimpleAdapter adapter = new SimpleAdapter(context, listItems,
				R.layout.more_list_item, new String[] { "name", "desc" },
				new int[] { R.id.name, R.id.desc });

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// This list shadows the outer items and is not displayed. Positions therefore map by
			// the switch below, not by this array.
			private String[] items = { "我的收藏", "我的下载", "企业登陆", "注销新浪微博",
					"注销腾讯微博", "清理缓存", "检查更新", "关于" };

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Positions follow the displayed list: 0 favourites, 1 downloads, 2 enterprise
				// login, 3 clear cache, 4 check update, 5 about, 6 help, 7 logout, 8 personal
				// center, 9 search, 10 feedback, 11 push setting. Search and feedback take the
				// whole tab until another tab is chosen.
				switch (position) {

				// 我的收藏
				case 0:
					// Favourites load into the FrameLayout inside this tab's view, so the list
					// layout and its header stay in place.
					FavouriteViewLoder.getInstance().startLoader(context,
							parentFrameLayout, "favourite");

					break;
				// 我的下载
				case 1:
					// Downloads open a separate Activity and leave this tab unchanged.
					Intent intent_dw = new Intent(context,
							DownloadCenterActivity.class);
					context.startActivity(intent_dw);

					break;
				// 企业登录
				case 2:
					// Gets the outer and inner layouts of this tab so the menu action can work
					// within them.
					MenuFactory.getInstance().menuAction(context, moreParent,
							moreView, 10);

					break;

				// 清理缓存
				case 3:

					MenuFactory.getInstance().menuAction(context, 11);

					break;
				// 检查更新
				case 4:

					// The flag is set before menuAction, so the flag is already 1 when the update
					// check starts.
					DETECT_CLICK_ACTION = 1;
					MenuFactory.getInstance().menuAction(context, 0);

					break;
				case 5:
					MenuFactory.getInstance().menuAction(context, moreParent,
							moreView, 5);
					break;
				case 6:
					MenuFactory.getInstance().menuAction(context, 1);
					break;
				case 7:
					MenuFactory.getInstance().menuAction(context, moreParent,
							moreView, 6);

					break;
				case 8:
					MenuFactory.getInstance().menuAction(context, 10);
					break;
				case 9:
					// Empties the whole container, this tab included, before search loads into it;
					// the More view stays only in the cache pool.
					MoreViewLoader.this.parent.removeAllViews();
					SearchViewLoader.getInstance().startLoader(context, MoreViewLoader.this.parent, ViewKeys.search);
					break;
				case 10:
					// Feedback gets a new empty page that fills the container; menuAction receives
					// it as the outer layout and null as the inner one.
					LinearLayout page = new LinearLayout(context);
					MoreViewLoader.this.parent.removeAllViews();
					MoreViewLoader.this.parent.addView(page, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					MenuFactory.getInstance().menuAction(context, page, null, 7);
					break;
				case 11:
					// Push settings use the same outer and inner layouts as enterprise login, with
					// code 4.
					MenuFactory.getInstance().menuAction(context, moreParent, moreView, 4);
					break;
				}
			}
		});
	}

}

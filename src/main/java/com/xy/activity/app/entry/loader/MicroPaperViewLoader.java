/*
 * Builds the micro-paper tab: it inflates a layout, sets the header bar to a fixed share of the
 * screen height, fills a three-by-three grid with MicroPaper entries and attaches the result to
 * the caller's container. startLoader stores the context, parent and key on the inherited fields
 * and empties the parent of any view cached under that key, then loader builds a fresh view. The
 * entry list and the finished view both go into the shared cache pool. The seven built-in entries
 * are created only when the pool has no non-empty list under micropaperbitmaps.
 */
package com.xy.activity.app.entry.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.adapter.MicroPaperGridViewAdapter;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.MicroPaper;
import com.xy.activity.core.util.GridViewHelper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

public class MicroPaperViewLoader extends AbstractViewLoader {
	/**
	 * Shared cache taken from InstanceFactory; it keeps the entry list and the inflated view
	 * between loads.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	private static MicroPaperViewLoader instance;

	private View micropaperContentView;
	private List<MicroPaper> bitmaps = null;

	/**
	 * Created on the first call and returned on every later call, so the fields below carry over
	 * between loads.
	 */
	public static MicroPaperViewLoader getInstance() {

		if (instance == null) {
			instance = new MicroPaperViewLoader();
		}
		return instance;
	}

	/**
	 * Looks up the view cached under the current key; if it is still attached, it removes every
	 * child of that parent, not only the cached view, and returns true. It returns false when
	 * there is no cache, no entry or no parent.
	 */
	private boolean isExist() {
		if (cacheManager != null) {
			View v = (View) cacheManager.getCachePool().get(key);
			if (v != null) {
				if (v.getParent() != null) {
					Logger.debug("add view and remove all views");

					ViewGroup vg = (ViewGroup) v.getParent();
					vg.removeAllViews();
					return true;
				}

			}
		}
		return false;
	}

	@Override
	public void startLoader(Context context, ViewGroup parent, String key) {

		this.context = context;
		this.parent = parent;
		this.key = key;
		// Runs after the field assignments because it reads key; loader runs whether or not a
		// cached view was found.
		isExist();
		loader();
	}

	@Override
	public void loader() {

		Helpers.closeProgress();

		// 2.读取并添加View
		micropaperContentView = View.inflate(context, R.layout.micropaper, null);
		LinearLayout linearLayout = (LinearLayout) micropaperContentView
				.findViewById(R.id.micropaper_layout);
		// The header height is 9.3% of the screen height, truncated; for example, an 800 px screen
		// gives (int) 74.4 = 74 px.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.093)));

		// The cast expects an ArrayList under this key, or null on a miss; any other stored type
		// throws ClassCastException.
		bitmaps = (ArrayList<MicroPaper>) cacheManager.getCachePool().get(
				"micropaperbitmaps");
		// On a miss or an empty list the defaults are rebuilt; each entry takes its logo from a
		// numbered asset image, 1 to 7.
		if (bitmaps == null || bitmaps.size() == 0) {
			bitmaps = new ArrayList<MicroPaper>();

			MicroPaper jnsb = new MicroPaper();
			Drawable jnsb_jnsb = Helpers.getImageFromAssetFile(context,
					"weiboImage1.png");
			jnsb.logo = jnsb_jnsb;
			jnsb.name = "襄阳日报官方微博";
			jnsb.webUrl = " http://weibo.cn/hbxyrb";
			bitmaps.add(jnsb);

			MicroPaper bddsb = new MicroPaper();
			Drawable bddsb_bddsb = Helpers.getImageFromAssetFile(context,
					"weiboImage2.png");
			bddsb.logo = bddsb_bddsb;
			bddsb.name = "襄阳晚报官方微博";
			bddsb.webUrl = "http://weibo.cn/xywbwb";
			bitmaps.add(bddsb);

			MicroPaper bfxb = new MicroPaper();
			Drawable bfxb_bfxb = Helpers.getImageFromAssetFile(context,
					"weiboImage3.png");
			bfxb.logo = bfxb_bfxb;
			bfxb.name = "襄阳晚报官方微博";
			bfxb.webUrl = "http://ti2.3g.qq.com/touch/iphone/index.jsp?#guest_home/u=xfwb20122010";
			bitmaps.add(bfxb);

			MicroPaper cdsb = new MicroPaper();
			Drawable cdsb_cdsb = Helpers.getImageFromAssetFile(context,
					"weiboImage4.png");
			cdsb.logo = cdsb_cdsb;
			cdsb.name = "新襄阳官方微博";
			cdsb.webUrl = "http://weibo.cn/u/2937561050";
			bitmaps.add(cdsb);

			MicroPaper ctdsb = new MicroPaper();
			Drawable ctdsb_ctdsb = Helpers.getImageFromAssetFile(context,
					"weiboImage5.png");
			ctdsb.logo = ctdsb_ctdsb;
			ctdsb.name = "最襄阳官方微博";
			ctdsb.webUrl = "http://weibo.cn/zuixiangyang";
			bitmaps.add(ctdsb);

			MicroPaper ccwb = new MicroPaper();
			Drawable ccwb_ccwb = Helpers.getImageFromAssetFile(context,
					"weiboImage6.png");
			ccwb.logo = ccwb_ccwb;
			ccwb.name = "汉江网官方微博";
			ccwb.webUrl = "http://weibo.cn/hjmedia";
			bitmaps.add(ccwb);

			MicroPaper dhb = new MicroPaper();
			Drawable dhb_dhb = Helpers.getImageFromAssetFile(context,
					"weiboImage7.png");
			dhb.logo = dhb_dhb;
			dhb.name = "大都会官方微博";
			dhb.webUrl = "http://weibo.cn/u/2790947594";
			bitmaps.add(dhb);

			// Stored so later loads reuse the same list and drawables and do not decode the assets
			// again.
			cacheManager.getCachePool().put("micropaperbitmaps", bitmaps);
		}
		ViewGroup micropaperContent = (ViewGroup) micropaperContentView
				.findViewById(R.id.micropaperContent);

		// Columns, rows and screen index are set on the shared helper before each build, so
		// settings left by another caller do not carry over.
		GridViewHelper gridViewHelper = GridViewHelper.getInstance();
		gridViewHelper.setColumns(3);
		gridViewHelper.setRows(3);
		gridViewHelper.setWhichScreen(0);
		gridViewHelper.createGridView(context, micropaperContent, bitmaps,
				MicroPaperGridViewAdapter.class);
		parent.addView(micropaperContentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// Cached under the fixed name micropaper, while isExist looks up the caller's key, so the
		// two match only when startLoader is given that same key.
		cacheManager.getCachePool().put("micropaper", micropaperContentView);
	}

}

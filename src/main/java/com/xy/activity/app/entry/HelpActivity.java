/*
 * Runs a help pager. It loads help1.png to help3.png from assets as pages of a ScrollViewGroup and
 * sizes a page indicator to the number of pages actually added. The indicator is registered as the
 * scroll callback so it follows page changes. It also stores "help" = "yes" in the preference file
 * named by the "app_preference" property and starts a thread that deletes deprecated folders.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.xy.activity.R;
import com.xy.activity.app.entry.view.ScrollPageControlView;
import com.xy.activity.app.entry.view.ScrollViewGroup;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HelpActivity extends Activity {
	private int downX;
	private int upX;
	private ArrayList<Drawable> images = new ArrayList<Drawable>();
	private ScrollViewGroup scrollView;
	private SharedPreferences preferences;
	private ScrollPageControlView scrollViewControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		scrollView = (ScrollViewGroup) findViewById(R.id.helpScrollView);
		scrollViewControl = (ScrollPageControlView) findViewById(R.id.helpScrollControl);
		scrollViewControl.setActivity(this);
		// A single try covers all three images, so a failed open keeps the pages loaded before it
		// and skips the rest; if help2.png is missing, only one page is shown.
		try {
			InputStream in = getResources().getAssets().open("help1.png");
			SoftReference<Drawable> drawable = new SoftReference<Drawable>(
					new BitmapDrawable(in));
			images.add(drawable.get());
			in.close();
			in = getResources().getAssets().open("help2.png");
			SoftReference<Drawable> drawable2 = new SoftReference<Drawable>(
					new BitmapDrawable(in));
			images.add(drawable2.get());
			in.close();
			in = getResources().getAssets().open("help3.png");
			SoftReference<Drawable> drawable3 = new SoftReference<Drawable>(
					new BitmapDrawable(in));
			images.add(drawable3.get());
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 　填充引导页
		for (Drawable imageRes : images) {
			ImageView image = new ImageView(this);
			image.setBackgroundDrawable(imageRes);
			scrollView.addView(image);
		}
		// The count comes from the views actually added, so the indicator matches the pages;
		// generatePageControl(0) marks the first page.
		scrollViewControl.setCount(scrollView.getChildCount());
		scrollViewControl.generatePageControl(0);
		scrollView.setScrollToScreenCallback(scrollViewControl);
		// 　设置标识以使得之后不需要在第一时间显示帮助
		preferences = getSharedPreferences(
				System.getProperty("app_preference"), 0);
		// The flag is written as soon as the screen is created, whether or not the user pages
		// through it.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("help", "yes");
		edit.commit();
		// 清除废弃的缓存文件夹
		new Thread() {
			@Override
			public void run() {
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedCache));
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedDownload));
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedFavourite));
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedMenuCache));
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedOffline));
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedRemind));
				Helpers.deleteDir(new File(FileDirProvider.DeprecatedTmp));
				Helpers.deleteFile(new File(FileDirProvider.ROOT));
			}
		}.start();
	}
}

/*
 * Singleton loader that replaces whatever the parent holds with a freshly inflated download_center
 * layout.
 */
package com.xy.activity.app.entry.loader;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.xy.activity.R;

public class DownloadCenterViewLoader extends AbstractViewLoader {
	private static DownloadCenterViewLoader instance = new DownloadCenterViewLoader();
	View contentView;
	ListView productList;
	Button edit_btn;
	Button add_btn;
	Button back_btn;
	
	private DownloadCenterViewLoader() {}
	
	public static DownloadCenterViewLoader getInstance() {
		return instance;
	}
	
	@Override
	public void loader() {
		// Clearing first leaves the inflated layout as the parent's only child. It is never put in
		// the cache pool here, so each start rebuilds it.
		parent.removeAllViews();
		
		contentView = LayoutInflater.from(context).inflate(R.layout.download_center, null); // 设置内容视图
		parent.addView(contentView);
	}
	
}

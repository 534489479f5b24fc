/*
 * Builds a list of a paper's volumes that the user can select for download. A row is grayed and
 * cannot be selected when the cached "downloads" list already holds a record with the same paper
 * and volume id. Clicking any other row toggles its selection, checking permission before adding
 * it. The selection lives in two static lists shared by every instance and with
 * DownloadExtListView: collect holds maps of the ids and name, and downloadVolumelCache holds the
 * highlighted title views. paperId must parse as an int, because both building and selecting call
 * Integer.parseInt on it.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.app.entry.factory.FunctionFactory;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtChildListView extends LinearLayout {
	/**
	 * Lookups rely on map equality, so a fresh map with the same three strings finds and removes
	 * an existing entry.
	 */
	public static List<Map<String, String>> collect = new ArrayList<Map<String, String>>();
	public static List<TextView> downloadVolumelCache = new ArrayList<TextView>();
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private String paperId;
	private ExtChildListViewDelegate delegate;
	private List<Volumel> dataSource;

	public ExtChildListView(Context context) {
		super(context);
	}

	public ExtChildListView(Context context, String paperId,
			List<Volumel> dataSource) {
		super(context);
		this.paperId = paperId;
		this.dataSource = dataSource;
		init();
	}

	public ExtChildListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ExtChildListViewDelegate delegate) {
		this.delegate = delegate;
	}

	private void init() {
		if (dataSource == null || dataSource.size() == 0)
			return;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(232, 242, 254));

		// Read once per build; a missing list counts as nothing downloaded.
		List<Download> downloads = (List<Download>) cacheManager.getCachePool()
				.get("downloads");

		for (int i = 0; i < dataSource.size(); i++) {
			final Volumel item = dataSource.get(i);
			CheckStatus cs = initCheckStatus(downloads, Integer
					.parseInt(paperId), item.getId());
			LinearLayout l = new LinearLayout(this.getContext());
			l.setGravity(Gravity.CENTER);
			l.setOrientation(VERTICAL);
			TextView line = new TextView(this.getContext());
			line.setBackgroundColor(Color.GRAY);
			l.addView(line, -1, 2);
			final TextView t = new TextView(this.getContext());
			t.setGravity(Gravity.LEFT);
			t.setTag(t.getId());
			t.setTextSize(20);
			t.getPaint().setFakeBoldText(true);
			// The gray colour also serves as the disabled flag that the click handler checks.
			if (cs == CheckStatus.unavaliable) {
				t.setTextColor(Color.GRAY);
			} else {
				t.setTextColor(Color.BLACK);
			}
			t.setText(item.getName());
			t.setPadding(20, 20, 0, 20);
			l.addView(t, -1, -2);
			l.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (t.getPaint().getColor() != Color.GRAY) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("paperId", paperId);
						map.put("volumelId", item.getId() + "");
						map.put("volumelName", item.getName());
						// If the volume is already selected, the click clears it: the title goes
						// back to black and the entry leaves both lists.
						if (collect.contains(map)) {
							t.setTextColor(Color.BLACK);
							collect.remove(map);
							downloadVolumelCache.remove(t);
						} else {
							Paper paperInstance = new Paper();
							paperInstance.setId(Integer.parseInt(paperId));
							paperInstance = PaperHandler.getInstance().query(
									paperInstance);
							// Every paper is allowed by default; only a paper whose trimmed name
							// equals the one title below gets the extra permission check.
							Permission permission = Permission.loginHasPermission;
							// 大众证券报需要单独校验用户权限
							if(paperInstance != null && paperInstance.getName().trim().equals("大众证券报"))
								permission = FunctionFactory.getInstance().checkDzzqbUserPermission(getContext());
							// loginNoPermission and none show different messages, and neither adds
							// the volume.
							if (permission == Permission.loginNoPermission) {
								Toast.makeText(ExtChildListView.this.getContext(), "您需要在付费后继续操作！", 500).show();
							} else if (permission == Permission.none) {
								Toast.makeText(ExtChildListView.this.getContext(), "请在登录后继续操作!", 500).show();
							} else {
								// Blue marks a selected volume.
								t.setTextColor(Color.BLUE);
								collect.add(map); 
								downloadVolumelCache.add(t);
							}
						}
					}
				}
			});
			l.setBackgroundColor(Color.WHITE);
			addView(l, -1, -2);
		}
	}

	/**
	 * Returns unavaliable on the first record with matching ids, and unchecked when the list is
	 * null or has no match.
	 */
	private CheckStatus initCheckStatus(List<Download> downloads, int paperId,
			int volumelId) {
		if (downloads != null) {
			Iterator<Download> iterator = downloads.iterator();
			while (iterator.hasNext()) {
				Download d = iterator.next();
				if (d.getPaperId() == paperId && d.getVolumelId() == volumelId) {
					return CheckStatus.unavaliable;
				}
			}
			return CheckStatus.unchecked;
		}
		return CheckStatus.unchecked;
	}

	enum CheckStatus {
		unavaliable, unchecked, checked
	}

	/**
	 * Callback carrying the paper and volume ids as strings.
	 */
	public interface ExtChildListViewDelegate {
		public void onItemClick(String paperId, String volumelId);
	}
}

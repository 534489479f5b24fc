package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.xy.activity.R;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

/**
 * Base screen: subclasses set their content view before calling super.onCreate, which then
 * looks up the views, loads the data and wires the listeners in that order.
 */
public abstract class BaseActivity extends Activity {
	protected Context context = this;
	/**
	 * Looked up once, when the activity object is built, before onCreate runs.
	 */
	protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
			.getInstance(DefaultCacheManager.class);
	private ProgressDialog mProgressDialog;

	/**
	 * Message 1 shows the loading dialog, message 2 closes it.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The dialog made the first time is reused. A new one is made only while none exists.
			case 1:
				if (mProgressDialog != null && !mProgressDialog.isShowing())
					mProgressDialog.show();
				else if (mProgressDialog == null)
					mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);
				break;
			case 2:
				// Closes only a dialog that is showing. A later message 1 shows that same dialog
				// again.
				if (mProgressDialog != null && mProgressDialog.isShowing())
					Helpers.closeProgressDialog(mProgressDialog);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses must call setContentView before super.onCreate, or the lookups in
		// initComponents find no views.
		super.onCreate(savedInstanceState);
		// The order is kept: views are found before initDatas fills them, and listeners are wired
		// after the data is in.
		initComponents();
		initDatas();
		setComponentListeners();
	}

	protected abstract void initComponents();

	protected abstract void initDatas();

	protected abstract void setComponentListeners();
}

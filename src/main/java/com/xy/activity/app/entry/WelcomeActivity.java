/*
 * Builds and runs the app's main screen, once a DefaultModuleManager instance is present in
 * InstanceFactory; without one it hands off to BootActivity and finishes. The screen has a content
 * frame and a bottom strip: a ScrollLayout holding two pages of four menu items, with a guide
 * image on each side. The field pos links the pieces: onCreate loads it from preferences, the menu
 * click listeners change it, and DestoryTask saves it back on exit. The handler is given to the
 * ScrollLayout and exposed by getHandler, and it turns numbered messages into dialogs, payment
 * handling, popup toggling and guide visibility. The back key exits through DestoryTask, which
 * does cleanup work off the main thread and then finishes the activity.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.bc.ClearCacheReceiver;
import com.xy.activity.app.entry.adapter.FavouriteAdapter;
import com.xy.activity.app.entry.factory.FunctionFactory;
import com.xy.activity.app.entry.factory.ViewFactory;
import com.xy.activity.app.entry.handler.FavouriteHandler;
import com.xy.activity.app.entry.task.DownloadTask;
import com.xy.activity.app.entry.view.ScrollLayout;
import com.xy.activity.app.entry.widget.MenuItem;
import com.xy.activity.app.entry.widget.MenusBottom;
import com.xy.activity.app.service.ServiceBoundManager;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Favourite;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.pay.alipay.BaseHelper;
import com.xy.activity.core.pay.alipay.ResultChecker;
import com.xy.activity.core.service.function.FunctionService;
import com.xy.activity.core.service.pay.PaymentService;
import com.xy.activity.core.util.Device;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.PostUtil;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	
	/**
	 * Action matched by the filter registered with ClearCacheReceiver in onCreate; DestoryTask
	 * broadcasts it just before finish().
	 */
	private static final String CLEAR_CACHE = "com.xy.activity.CLEAR_CACHE";
	
	private FrameLayout container;
	private FrameLayout mainFrame;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Index 0..7 of the active menu item and content view; it is used directly as a list index, so
	 * a value outside that range throws.
	 */
	private int pos;
	public static int preBottom = -1;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long firstTime;
	private PopupWindow popWindow;
	private SharedPreferences preferences;
	private ProgressDialog mProgressDialog;
	private ProgressDialog verifyProgress;
	private ClearCacheReceiver receiver;
	/**
	 * Shared cache pool: onResume stores views in it and DestoryTask clears it on exit.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
	.getInstance()
	.getInstance(DefaultCacheManager.class);
	int selTitle = 0;

	/**
	 * Only one guide is visible at a time; handler messages 9 and 10 swap them.
	 */
	private ImageView leftGuide;
	private ImageView rightGuide;
	
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CLEAR_CACHE);
		receiver = new ClearCacheReceiver();
		registerReceiver(receiver, intentFilter);
		context = this;
		InstanceFactory.getInstance().add(this);
		DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
				.getInstance()
				.getInstance(DefaultModuleManager.class);
		// With no module manager the rest of setup is skipped, so the view fields stay unset.
		if(moduleManager == null) {
			Intent intent = new Intent(this, BootActivity.class);
			startActivity(intent);
			this.finish();
		}
		else{
		container = (FrameLayout) findViewById(R.id.welcomeFrame);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate with a root attaches the layout and returns that root, so defaultView is the
		// container and lookups on it search the inflated layout.
		View defaultView = inflater.inflate(R.layout.welcome, container);		
		
		ScrollLayout toolbarBottom = new ScrollLayout(context);
		toolbarBottom.setHandler(handler);
		// The bar takes menuRatio of the screen width and each guide takes half of the rest; for
		// example, width 480 and ratio 0.8 give a 384 px bar and two 48 px guides.
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth() * MenusBottom.menuRatio), LayoutParams.FILL_PARENT);
		toolbarBottom.setLayoutParams(barLayoutParams);
		
		LinearLayout scrollayoutContainer = (LinearLayout) defaultView.findViewById(R.id.scrolllayoutContainer);
		// The strip is 12% of screen height (800 gives 96 px); case 7 uses the same offset to
		// place the popup just above it.
		RelativeLayout.LayoutParams scrollayoutContainerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.12));
		scrollayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		scrollayoutContainer.setLayoutParams(scrollayoutContainerParams);
		
		double guideRatio = (1 - MenusBottom.menuRatio) / 2;
		
		rightGuide = new ImageView(context);
		rightGuide.setBackgroundResource(R.drawable.tab_left);
		rightGuide.setLayoutParams(new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth() * guideRatio), LayoutParams.FILL_PARENT));
		
		leftGuide = new ImageView(context);
		leftGuide.setBackgroundResource(R.drawable.tab_right);
		leftGuide.setLayoutParams(new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth() * guideRatio), LayoutParams.FILL_PARENT));
		
		scrollayoutContainer.setBackgroundResource(R.drawable.tabbar_back);
		// Adding views in this order places the bar between the two guides.
		scrollayoutContainer.addView(leftGuide);
		scrollayoutContainer.addView(toolbarBottom);
		scrollayoutContainer.addView(rightGuide);
		
		// The bar starts on its first page, so only the right guide is shown, matching the state
		// set by message 9.
		leftGuide.setVisibility(View.INVISIBLE);
		
		mainFrame = (FrameLayout) defaultView.findViewById(R.id.contentFrame);
		// The preference file name comes from the "app_preference" system property; DestoryTask
		// writes "userhabit" to the same file.
		preferences = context.getSharedPreferences(System.getProperty("app_preference"),Context.MODE_PRIVATE);
		String userhabit = preferences.getString("userhabit", "0");
		// The default "0" selects the first item; a non-numeric stored value makes Integer.valueOf
		// throw.
		pos = Integer.valueOf(userhabit);
		initMenusBottom(toolbarBottom);
		ViewFactory.getInstance().switchContentView(context, mainFrame, pos);
		}
	}

	/**
	 * Builds eight items tagged "0" to "7" to match their list index, splits them four per
	 * MenusBottom page, and adds both pages to the ScrollLayout, so page one holds 0-3 and page
	 * two holds 4-7.
	 */
	public void initMenusBottom(ScrollLayout scrollLayout) {
		
		final List<MenuItem> items = new ArrayList<MenuItem>();
		
		final MenuItem[] firstRowItems = 
			{
				new MenuItem(context, R.drawable.bg_menu_active, R.drawable.news_off, R.drawable.news_on, R.string.helpTab, Color.BLACK, Color.WHITE),
				new MenuItem(context, R.drawable.bg_menu_active, R.drawable.menu_epaper_normal, R.drawable.menu_epaper_active, R.string.topicTab, Color.BLACK, Color.WHITE),
				new MenuItem(context, R.drawable.bg_menu_active, R.drawable.menu_topic_normal, R.drawable.menu_topic_active, R.string.serviceTab, Color.BLACK, Color.WHITE),
				new MenuItem(context, R.drawable.bg_menu_active, R.drawable.weibo_off, R.drawable.weibo_on, R.string.paperTab, Color.BLACK, Color.WHITE)};
		firstRowItems[0].setTag("0");
		items.add(firstRowItems[0]);
		firstRowItems[1].setTag("1");
		items.add(firstRowItems[1]);
		firstRowItems[2].setTag("2");
		items.add(firstRowItems[2]);
		firstRowItems[3].setTag("3");
		items.add(firstRowItems[3]);
		final MenuItem[] secondRowItems = 
					{new MenuItem(context, R.drawable.bg_menu_active, R.drawable.video_off, R.drawable.video_on, R.string.mywendaoTab, Color.BLACK, Color.WHITE),
					new MenuItem(context, R.drawable.bg_menu_active, R.drawable.picture_off, R.drawable.picture_on, R.string.searchTab, Color.BLACK, Color.WHITE),
					new MenuItem(context, R.drawable.bg_menu_active, R.drawable.forum_off, R.drawable.forum_on, R.string.feedbackTab, Color.BLACK, Color.WHITE),
					new MenuItem(context, R.drawable.bg_menu_active, R.drawable.more_off, R.drawable.more_on, R.string.moreTab, Color.BLACK, Color.WHITE)};
		secondRowItems[0].setTag("4");
		items.add(secondRowItems[0]);
		secondRowItems[1].setTag("5");
		items.add(secondRowItems[1]);
		secondRowItems[2].setTag("6");
		items.add(secondRowItems[2]);
		secondRowItems[3].setTag("7");
		items.add(secondRowItems[3]);
		final MenusBottom firstMenu = new MenusBottom(context);
		firstMenu.setMenuItems(firstRowItems);
		
		final MenusBottom secondMenu = new MenusBottom(context);
		secondMenu.setMenuItems(secondRowItems);
		scrollLayout.addView(firstMenu);
		scrollLayout.addView(secondMenu);
		
		// Every listener captures the same list and size, and reads and writes the activity's pos.
		final int sizeOfItems = items.size();
		
		for(int i = 0; i < sizeOfItems; i++) {
			final MenuItem item = items.get(i);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the active item does nothing. For example, with pos 2, tapping tag
					// "5" activates item 5, switches the content to 5, resets item 2 and sets pos
					// to 5; the old item is reset before pos is overwritten.
					String tag = item.getTag().toString();
					if(!tag.equals(String.valueOf(pos))) {
						for(int j = 0; j < sizeOfItems; j++) {
							if(v.getTag().equals(String.valueOf(j))){
								items.get(j).toActive();
								ViewFactory.getInstance().switchContentView(context, mainFrame, j);
								items.get(pos).toNormal();
								pos = j;
								break;
							}
						}
					}
				}
			});
		}
		// Highlights the item loaded from preferences at startup.
		items.get(pos).toActive();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		    super.handleMessage(msg);
		    // Catching both Exception and Error stops a failure in any case from reaching the
		    // Looper.
		    try{
		    switch(msg.what) {
		    case -1:
		    	Helpers.closeProgressDialog(mProgressDialog);
		    	break;
		    // The loading dialog is created once and then re-shown when hidden; code -1 closes it.
		    case 1:
		    	if(mProgressDialog != null && !mProgressDialog.isShowing()) {
		    		mProgressDialog.show();
		    	}else if(mProgressDialog == null){
		    	    mProgressDialog = 
		    	    	Helpers.showProgressDialog(
		    	    			context, 
		    	    			R.string.tip, 
		    	    			R.string.loading);
		    	}
		    	break;
		    // Same pattern as code 1 for the permission-check dialog, which code 3 closes.
		    case 2:
				if(verifyProgress != null && !verifyProgress.isShowing()) {
					verifyProgress.show();
				}
				else if(verifyProgress == null){
					verifyProgress = Helpers.showProgress(context, "提示", "阅读权限认证中...", false, false);
				}
				break;
		    case 3:
		    	Helpers.closeProgressDialog(verifyProgress);
		    	break;
	        // DestoryTask sends this code; nothing is done here.
	        case 4:
	        	break;
		    // msg.obj is a result string. The memo is the text between "memo={" and "};result=";
		    // for "a;memo={ok};result=b", start is 2+6=8, end is 10, and memo is "ok".
		    case 6:
		    	FunctionService.closeProgress();
		    	PaymentService.closeProgress();
				String strRet = (String) msg.obj;
				Logger.debug("strRet : " + strRet);
		    	String memo = "memo={";
				int imemoStart = strRet.indexOf(memo);
				imemoStart += memo.length();
				int imemoEnd = strRet.indexOf("};result=");
				memo = strRet.substring(imemoStart, imemoEnd);
				ResultChecker resultChecker;
				try {
					resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					// A checkSign result of 1 shows the signature-failure dialog; if the payment
					// is OK, success is shown and the "dzzqRead" permission property is set;
					// otherwise nothing is shown.
					if (retVal == 1) {
						BaseHelper.showDialog((Activity)context, "提示", context.getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
					} else if (resultChecker.isPayOk()) {
						memo = "付款成功！";
						BaseHelper.showDialog((Activity)context, "提示", memo, R.drawable.infoicon);
						System.setProperty("dzzqRead", Permission.enumToString(Permission.loginHasPermission));
						
						// AlipaySign 为 "dzzqb" 时上报支付信息
						String newApkName = System.getProperty("AlipaySign");
						if("dzzqb".equals(newApkName)){
							// The payment report runs on a separate thread, so the handler's
							// thread is not held up.
							final Thread thread = new Thread(){
								public void run(){
									PostUtil.savePaymentInfo(Global.DZZQ_USERNAME, 
											Helpers.getAccurateFixFormatDate(), 
											"4", 
											Global.DZZQ_PAY_TYPE, 
											Device.deviceId);
								}
							};
							thread.start();
						}
					}
				} catch (Exception e) {
					// If ResultChecker fails, the memo extracted above is shown instead.
					e.printStackTrace();
					BaseHelper.showDialog((Activity)context, "提示", memo, R.drawable.infoicon);
				}
				break;
		    case 7:
		    	// Toggles the popup above the bottom strip; when popWindow is null only the guide
		    	// reset below runs.
		    	if(popWindow !=null && !popWindow.isShowing()) {
		        	popWindow.showAtLocation(container, Gravity.BOTTOM, 0,(int)(Resolution.getInstance().getScreenHeight() * 0.12));
		        }else if(popWindow !=null && popWindow.isShowing()) {
		        	popWindow.dismiss();
		        }
		    	// 继续执行 case 9，复位左右引导图标
		    case 9:
		    	leftGuide.setVisibility(View.INVISIBLE);
		    	rightGuide.setVisibility(View.VISIBLE);
		    	break;
		    // Only dismisses; unlike 7, it never shows the popup or changes the guides.
		    case 8:
		    	if(popWindow !=null && popWindow.isShowing()) {
		    		popWindow.dismiss();
		        }
		    	break;
		    // Opposite of case 9: left guide shown, right guide hidden.
		    case 10:
		    	leftGuide.setVisibility(View.VISIBLE);
		    	rightGuide.setVisibility(View.INVISIBLE);
		    	break;
		    
		    }
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    }catch(Error e){
		    	e.printStackTrace();
		    }
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With downloads queued, a dialog asks first: "sure" exits and cancels notification 8, and
		// "cancel" does nothing. Otherwise exit needs two presses within 3 seconds: a press at
		// 10000 ms shows the toast, then a press at 12000 ms exits, while a press at 14000 ms
		// shows the toast again.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(DownloadTask.downloadingQueue.size() > 0) {
				Helpers.showDialog(
						context, 
						R.string.tip, 
						R.string.downloading, 
						new int[]{R.string.sure, R.string.cancel}, 
						new DialogInterface.OnClickListener[]{
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									  new DestoryTask().execute();
									  ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8);
								}

						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

					    }});
				break;
			}
			if(System.currentTimeMillis() - firstTime > 3000) {
				Toast.makeText(context, "再按一次返回键退出应用程序", 3000).show();
				firstTime = System.currentTimeMillis();
			}else{
				new DestoryTask().execute();
			}
			break;
		}
		// The back key is always consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * onPreExecute shows an "exiting" dialog; doInBackground unlocks the user if needed, rolls
	 * back and saves pos; onPostExecute then dismisses the dialog, clears the cache pool,
	 * broadcasts CLEAR_CACHE and finishes.
	 */
	class DestoryTask extends AsyncTask<Object, Integer, Object>{
		
		private ProgressDialog progress;
		/**
		 * Autoboxing 0 yields Integer's cached instance, so every DestoryTask synchronizes on the
		 * same object.
		 */
		private Integer lock = 0;
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			synchronized(lock) {
			progress.dismiss();
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
			Logger.info("exit wendao");
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
			if(cacheManager != null) {
				Log.e("welcome", cacheManager.getCachePool().size() + "");
				cacheManager.getCachePool().clear();
				Log.e("welcome", cacheManager.getCachePool().size() + "");
			}
			Intent intent = new Intent(CLEAR_CACHE);
			sendBroadcast(intent);
			finish();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = Helpers.showProgressDialog(
					context, 
					R.string.tip, 
					R.string.exiting);
		}
		@Override
		protected Object doInBackground(Object... params) {
			synchronized(lock) {
			// The unlock runs only when the "dzzqUserLock" property is "true" in any letter case.
			if(System.getProperty("dzzqUserLock") != null && 
					System.getProperty("dzzqUserLock").toLowerCase().equals("true")) {
				// 用户处于锁定状态时先解锁
				FunctionFactory.getInstance().unlockDzzqUser(context);
				
			}
			FunctionFactory.getInstance().rollback(context);
			}
			preferences = context.getSharedPreferences(System.getProperty("app_preference"),Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			String currentHabit;
			// Positions 5, 6 and 7 are saved as "0", so the next launch opens the first item; for
			// example pos 6 saves "0" and pos 3 saves "3".
			if(pos == 5 || pos == 6 || pos == 7) {
				currentHabit = "0";
			}
			else {
				currentHabit = String.valueOf(pos);
			}
			editor.putString("userhabit", currentHabit);
			// commit writes synchronously, which is acceptable on this background thread.
			editor.commit();
			return null;
		}
	}
	
	/**
	 * Cancels notification 0, the same id that onResume and DestoryTask cancel.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		// If a favourites view is cached, its adapter gets a fresh query of all favourites and
		// redraws.
		if(cacheManager.getCachePool().get("favourite") != null) {
			ListView lv = (ListView) ((View)cacheManager.getCachePool().get("favourite")).findViewById(R.id.favourite_lv);
			List<Favourite> favourites = FavouriteHandler.getInstance().queryAll();
			if(favourites != null && favourites.size() >= 0 && lv.getAdapter() != null) {
				((FavouriteAdapter)lv.getAdapter()).setFavourites(favourites);
				((FavouriteAdapter)lv.getAdapter()).notifyDataSetChanged();
			}
		}
		// Re-stores these views each time the activity resumes, so other code can find them in the
		// pool.
		if(cacheManager != null) {
			cacheManager.getCachePool().put("container", container);
			cacheManager.getCachePool().put("paperFrame", mainFrame);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		ServiceBoundManager.getInstance().release(this);
	}
}

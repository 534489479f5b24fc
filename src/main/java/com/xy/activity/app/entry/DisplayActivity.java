/*
 * Shows one newspaper issue in a web view: onCreate reads the paperId, volumelId and plateId
 * extras, puts a ContentDisplyer into the container and starts BootTask. BootTask registers the
 * database helper, the connection manager and a module manager in InstanceFactory on a background
 * thread, then checks storage on the UI thread and starts DisplayTask. DisplayTask loads or
 * downloads the plate list XML, fills the volume and plate controls, and installs a
 * ContentDelegate whose callbacks route through loadUrl, which checks read permission before
 * unzipping and showing a plate. Progress is shown and hidden only through handler messages 1 and
 * 0, and message 6 carries a payment result string.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.factory.FunctionFactory;
import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.component.module.os.SystemModule;
import com.xy.activity.component.module.setting.SettingModule;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Article;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.pay.alipay.BaseHelper;
import com.xy.activity.core.pay.alipay.ResultChecker;
import com.xy.activity.core.service.function.FunctionService;
import com.xy.activity.core.service.pay.PaymentService;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 报纸阅读界面。
 */
public class DisplayActivity extends Activity {
	/**
	 * Created lazily by handler message 1 and then reused, so only one dialog exists per activity.
	 */
	private ProgressDialog mProgressDialog; // 进度条实例
	private ContentDisplyer displayer;
	private FrameLayout container;
	private Context context;
	
	/**
	 * Created in a field initializer during construction, so it is bound to the main looper and
	 * every dialog change runs on the UI thread; getHandler lets other code post message 6.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Shows an existing hidden dialog again; the Helpers call that creates a
					// dialog runs only while none exists.
					if (mProgressDialog != null && !mProgressDialog.isShowing())
						mProgressDialog.show();
					else if (mProgressDialog == null)
						mProgressDialog = Helpers.showProgressDialog(context, R.string.tip,
								R.string.loading);
					break;
				case 0:
					// Cancels only a dialog that is showing, so repeated close messages do
					// nothing.
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.cancel();
					break;
				// msg.obj must be a String containing "memo={" and "};result="; the memo is the
				// text between them, e.g. "a;memo={ok};result=x" gives start 2+6=8, end 10, memo
				// "ok".
				case 6:
					// Both services' progress indicators are closed before any result dialog
					// appears.
					FunctionService.closeProgress();
					PaymentService.closeProgress();
					String strRet = (String)msg.obj;		
					Logger.debug("strRet : " + strRet);
					String memo = "memo={";
					int imemoStart = strRet.indexOf("memo={");
					imemoStart += memo.length();
					int imemoEnd = strRet.indexOf("};result=");
					memo = strRet.substring(imemoStart, imemoEnd);
					try {
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign value of 1 is treated as a signature failure; any other
						// value goes on to the isPayOk test.
						int retVal = resultChecker.checkSign();
						if(retVal == 1) {
							BaseHelper.showDialog(
								(Activity)context, 
								"提示", 
								getResources().getString(R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert
							);
						} else {
							if (resultChecker.isPayOk()) {								
								memo = "付款成功！";
								BaseHelper.showDialog((Activity)context,
										"提示", memo, R.drawable.infoicon);
								// On success the reading permission is stored as a JVM-wide system
								// property in its enumToString form.
								System.setProperty("dzzqRead",Permission.enumToString(Permission.loginHasPermission));//设置全局权限								
							}
						}
					} catch (Exception e) {
						e.printStackTrace();					
						BaseHelper.showDialog((Activity)context, "提示", memo, R.drawable.infoicon);
					}
					break;					
			}
		}
	};

	/**
	 * Receives the displayer's toolbar callbacks; the back handler always releases the displayer
	 * before leaving.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context c) {
			displayer.release();
			// isRuning is false when no screen width was recorded before this activity set one; in
			// that case the launcher-style intent opens BootActivity by its class name, built from
			// the package name, before finishing.
			if (isRuning)
				finish();
			else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(DisplayActivity.this.getPackageName(),
						DisplayActivity.this.getPackageName() + ".app.entry.BootActivity"));
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Limits the progress dialog to the first global layout pass.
	 */
	private boolean once = true;
	/**
	 * Plate index that onPageFinished selects once and then resets; -1 means none is pending.
	 */
	private int defaultpos = -1;
	private boolean isRuning = true;
	
	public Handler getHandler() { return handler; }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		this.context = this;
		// The stored width is read before being overwritten below, so a value <= 0 means it was
		// not set earlier in this process.
		int width = Resolution.getInstance().getScreenWidth();
		if (width <= 0)
			isRuning = false;
		Resolution.getInstance().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
		container = (FrameLayout) findViewById(R.id.welcomeFrame);
		// Reuses the cache manager registered in InstanceFactory or registers a new one, then
		// stores the container under the key "container".
		CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		if (cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
		cacheManager.getCachePool().put("container", this.container);
		// The listener fires on every layout; the once flag lets only the first one show progress,
		// after the view has been laid out.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (once) {
					showProgress();
					once = !once;
				}
			}
		});
		Intent intent = getIntent();
		String paperId = intent.getStringExtra("paperId");
		String volumelId = intent.getStringExtra("volumelId");
		String plateId = intent.getStringExtra("plateId");
		// parseInt throws if either extra is missing or not numeric, so both ids are required;
		// plateId is kept as a string and parsed later in setValues.
		Global.productId = Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);
		displayer = new ContentDisplyer(this, uiDelegate);
		// -1, -1 is MATCH_PARENT for both width and height, so the displayer fills the container.
		container.addView(displayer, -1, -1);
		displayer.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DisplayActivity.this.closeProgress();
    			Logger.debug("page finished");
    			// The CDMA server is the default; a linked-net value containing "cuc" switches to
    			// the EVDO server.
    			String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
    			String currnetNet = AppNet.getLinkedNet();
    			if (currnetNet.contains("ctc"))
    				fileServer = ServerURLProvider.CDMA_FILE_SERVER;
    			else if (currnetNet.contains("cuc"))
    				fileServer = ServerURLProvider.EVDO_FILE_SERVER;
    			// The javascript: URL calls the page's getsrc function with the chosen file
    			// server.
    			displayer.loadUrl("javascript:getsrc('" + fileServer + "')");
				displayer.callback();
				// The pending plate selection is applied once and reset, so later page loads keep
				// the user's selection.
				if (defaultpos != -1) {
					displayer.setNameSelection(defaultpos);
					defaultpos = -1;
				}
			}
			@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			super.onPageStarted(view, url, favicon);
    			DisplayActivity.this.showProgress();
    		}
 		});
		BootTask bootTask = new BootTask();
		// doInBackground reads only params 0 to 3, so the trailing null is ignored.
		bootTask.execute(context, paperId, volumelId, plateId, null);
	}

	/**
	 * 显示进度。
	 */
	private void showProgress() {
		// Posting a message instead of touching the dialog lets showProgress and closeProgress be
		// called from any thread.
		Message msg = this.handler.obtainMessage();
		msg.what = 1;
		this.handler.sendMessage(msg);
	}
	
	/**
	 * 关闭进度。
	 */
	private void closeProgress() {
		Message msg = this.handler.obtainMessage();
		msg.what = 0;
		this.handler.sendMessage(msg);
	}

	/**
	 * 异步启动任务。
	 */
	private class BootTask extends AbstractAsyncTask<Object, Integer, String> {
		private DBHelper dbHelper;
		private ModuleManager moduleManager;
		private SystemModule systemModule;
		private boolean detected = false;
		private Activity context;
		private String paperId;
		private String volumelId;
		private String plateId;
		@Override
		protected String doInBackground(Object... params) {
			try {
				context = (Activity) params[0];
				paperId = params[1].toString();
				volumelId = params[2].toString();
				plateId = params[3].toString();
				dbHelper = new DBHelperImpl(context);
				InstanceFactory.getInstance().add(dbHelper);
				InstanceFactory.getInstance().add(DefaultConnectionManager.getInstance());
				onProgressUpdate(30);
				// The module manager class is named by the "module_manager" system property and
				// built through its no-argument constructor; if the property is absent,
				// Class.forName(null) throws and moduleManager stays null.
				Class clazz = Class.forName(System.getProperty("module_manager"));
				moduleManager = (ModuleManager) clazz.newInstance();
				InstanceFactory.getInstance().add(moduleManager);
				SettingModule settingModule = (SettingModule) moduleManager.getModule(SettingModule.class);
				settingModule.initSettings();
			} catch (Exception e) {
				Log.i("BootTask", "启动模块管理产生错误。");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The helper is read back from InstanceFactory, not from the field, so a failed
			// registration shows the database error dialog.
			DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
			if (dbHelper == null) {
				// Every error dialog's single button finishes the activity and ends the process
				// with System.exit(0).
				DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 context.finish();
        				 System.exit(0);
					}
				};
				Helpers.showDialog(this.context, R.string.tip, R.string.linkDBError, new int[] { R.string.sure }, new DialogInterface.OnClickListener[] { listener1 });
				return;
			}
			Object[] objs = null;
			if (moduleManager == null) {
				DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 context.finish();
        				 System.exit(0);
					}
				};
				Helpers.showDialog(this.context, R.string.tip, R.string.launcherError, new int[] { R.string.sure }, new DialogInterface.OnClickListener[] { listener2 });
			} else {
				// If the module manager has no SystemModule, the storage checks are skipped.
				systemModule = (SystemModule)moduleManager.getModule(SystemModule.class);
				if (systemModule != null) {
					if (!systemModule.canUseSDCard()) {
						DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.finish();
	        					System.exit(0);
							}
						};
						Helpers.showDialog(this.context, R.string.tip, R.string.mediaMountError, new int[] { R.string.sure }, new DialogInterface.OnClickListener[] { listener3 });
						return;
					}
					// The free space reported by the module is compared with 5 * 1024 * 1024 =
					// 5,242,880.
					if (systemModule.freeSize() < 5 * 1024 * 1024) {
						DialogInterface.OnClickListener listener4 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								 context.finish();
	            				 System.exit(0);
							}
						};
						Helpers.showDialog(this.context, R.string.tip, R.string.mediaIdleError, new int[] { R.string.sure }, new DialogInterface.OnClickListener[] { listener4 });
						return;
					}
					if (!systemModule.createFS()) {
						DialogInterface.OnClickListener listener5 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.finish();
	            				System.exit(0);
							}
						};
						Helpers.showDialog(this.context, R.string.tip, R.string.createFolderError, new int[] { R.string.sure }, new DialogInterface.OnClickListener[] { listener5 });
						return;
					}
				}
			}
			// The same four values from the intent are passed on to DisplayTask.
			objs = new Object[] { context, paperId, volumelId, plateId };
			DisplayTask t = new DisplayTask();
			t.execute(objs);
		}
	}
	/**
	 * Loads an issue's plate data and owns the volume and plate lists that the delegate callbacks
	 * and the nested tasks read and replace.
	 */
	private class DisplayTask extends AbstractAsyncTask<Object, Integer, Map<String, Object>> {
		private Context context;
		private String paperId;
		private String volumelId;
		private String plateId;
		private List<Volumel> volumelList;
		private List<Plate> plateList;
		private int volumePosition;
		/**
		 * Queried in doInBackground; its pay flag and name drive the permission checks in loadUrl.
		 */
		private Paper paperInstance;
		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			context = (Context) params[0];
			paperId = params[1].toString();
			volumelId = params[2].toString();
			plateId = params[3].toString();
			Map<String, Object> data = null;
			try {
				// logicPlate returns the parsed map, or an empty map on failure, so data is
				// non-null unless it throws.
				data = logicPlate(context, paperId, volumelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data != null && data.size() > 0) {
				// The preference file, named by the "cache_preference" property, keeps the file
				// name of the last region archive; a download happens only if none is stored or
				// the new URL's file name differs, e.g. stored "r1.zip" and new ".../r2.zip".
				SharedPreferences preferences = context.getSharedPreferences(System.getProperty("cache_preference"), Activity.MODE_PRIVATE);
				String regionSrc = preferences.getString("regionSrc", "");
				if (data.get("regionSrc") != null && (regionSrc.equals("") || (!regionSrc.equals(Helpers.getFileNameFromUrl(data.get("regionSrc").toString()))))) {
					int result = logicRegion(context, data.get("regionSrc").toString());
					// The name is saved only when logicRegion returns 1, so a failed download is
					// retried on a later load.
					if (result == 1)
						preferences.edit().putString("regionSrc", Helpers.getFileNameFromUrl(data.get("regionSrc").toString())).commit();
					else
						Logger.warn("download region src file failure.");
				}
			}
			paperInstance = new Paper();
			paperInstance.setId(Integer.parseInt(paperId));
			// The paper row is looked up by id; its name becomes Global.productName.
			paperInstance = PaperHandler.getInstance().query(paperInstance);
			Global.productName = paperInstance.getName();
			return data;
		}

		/**
		 * Returns 1 only if the unzip helper's returned path ends with the URL's file name; any
		 * exception gives 0.
		 */
		private int logicRegion(Context context, String srcUrl) {
			int result = 0;
			String path = FileDirProvider.CACHE;
			try {
				Logger.debug("download region files url is : " + srcUrl);
				String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl, path);
				if (downloadAbsoultPath.endsWith(Helpers.getFileNameFromUrl(srcUrl)))
					result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Plate XML is cached at DOWNLOAD/paperId/volumelId.xml and downloaded only when that file
		 * does not exist; either way the file is parsed next.
		 */
		private Map<String, Object> logicPlate(Context context, String paperId, String volumelId) {
			// Reuses the registered connection manager or registers the singleton.
			ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
			if (connectionManager == null) {
				connectionManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
			}
			ConnectionHandler handler = connectionManager.getConnectionHandler();
			String path = FileDirProvider.DOWNLOAD + "/" + paperId + "/" + volumelId + ".xml";
			InputStream in = null;
			try {
				File f = new File(path);
				if (f.exists()) {
					// Throwing here skips the network request when a cached file exists; the catch
					// below absorbs it and the cached file is parsed.
					throw new RuntimeException();
				}
				List<String> params = new ArrayList<String>();
				params.add(paperId);
				params.add(volumelId);
				in = handler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#",
						params));
				Helpers.writeFile(in, path);
				if (in != null)
					in.close();
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch(RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a failed download; a missing file or a parse error ends in the empty
			// map returned below.
			try {
				in = new FileInputStream(new File(path));
				Map<String, Object> map = ParseFactory.getInstance().parsePlateIS(in);
				if (in != null)
					in.close();
				in = null;
				return map;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new HashMap<String, Object>();
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null && result.size() != 0) {
				DisplayActivity.this.container.bringChildToFront(DisplayActivity.this.displayer);
				cache = 1;
				volumelList = (List<Volumel>) result.get("listVolumel");
				if (volumelList != null) {
					List<String> versions = new ArrayList<String>();
					for (int i = 0; i < volumelList.size(); i++) {
						Volumel v = volumelList.get(i);
						versions.add(v.getName());
					}
					displayer.setVolumeNames(versions);
					// The first volume is selected, and its name becomes defaultVolumel, which
					// forms part of each plate's unzip directory.
					displayer.setVolumeSelection(0);
					defaultVolumel = volumelList.get(0).getName();
					Global.volumePublishDate = volumelList.get(0).getPublishDate();
				}
				plateList = (List<Plate>) result.get("listPlates");
				setValues();
			} else {
				displayer.getSeekBar().setMax(0);
			}
		}
		/**
		 * Builds the "name subject" labels and region flags, installs the delegate, sets the seek
		 * bar range, then opens the plate whose id equals plateId.
		 */
		private void setValues() {
			Logger.debug("set values");
			if (plateList != null && plateList.size() > 0) {
				List<String> names = new ArrayList<String>();
				List<Integer> magics = new ArrayList<Integer>();
				for (int i = 0; i < plateList.size(); i++) {
					Plate p = plateList.get(i);
					names.add(p.getName() + " " + p.getSubject().getName());
					magics.add(p.getIsExistRegion());
				}
				displayer.setPlateNames(paperId, names, magics);
				displayer.setNameSelection(0);
				// The plus, minus and stop-drag callbacks show progress and then load the plate at
				// the current seek bar position.
				ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate() {
					@Override
					public void onPlusClick() {
						DisplayActivity.this.showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onMinusClick() {
						DisplayActivity.this.showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onStartSeekDrag() {
						Logger.debug("on start seek drag.");
						if (displayer != null)
							displayer.showSummary();
						changeSummaryContent(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onStopSeekDrag() {
						DisplayActivity.this.showProgress();
						Logger.debug("on stop seek drag.");
						if (displayer != null)
							displayer.closeSummary();
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onSeekDraging(int progress) {
						changeSummaryContent(progress);
					}

					// Clamps position to the last index, shows the title and a 1-based page
					// number, then lists up to summary.length article titles; e.g. 3 views and 5
					// articles show 3 titles, while 2 articles fill two views and leave the third
					// blank.
					private void changeSummaryContent(int position) {
						if (position >= plateList.size())
							position = plateList.size() - 1;
						displayer.getSummaryTitle().setText(plateList.get(position).getName() + " " + plateList.get(position).getSubject().getName());
						displayer.getCurrentPage().setText((position + 1) + "");
						TextView[] summary = displayer.getSummary();
						List<Article> articles = plateList.get(position).getListArticles();
						// With no articles, only the first view gets the subject name; the other
						// views keep their previous text.
						if (articles == null || articles.size() == 0) {
							summary[0].setText(plateList.get(position).getSubject().getName());
						} else {
							int sum = 0;
							if (summary.length > articles.size())
								sum = articles.size();
							else
								sum = summary.length;
							for (TextView view : summary) {
								view.setText("");
							}
							for (int i = 0; i < sum; i++) {
								TextView v = summary[i];
								Article a = articles.get(i);
								if (a != null) {
									v.setText("> " + a.getTitle());
								}
							}
						}
					}

					@Override
					public void onVersionClick(int position) {
						DisplayActivity.this.showProgress();
						Volumel v = volumelList.get(position);
						volumePosition = position;
						if (paperInstance != null) {
							paperInstance.setVersionId(v.getId() + "");
							paperInstance.setVersionName(v.getName());
						}
						Global.volumeId = v.getId();
						Global.volumeName = v.getName();
						SearchPlateTask sTask = new SearchPlateTask();
						Object[] objs = new Object[] { context, paperId, v };
						sTask.execute(objs);
					}

					@Override
					public void onNameClick(int position) {
						loadUrl(position);
					}

					@Override
					public void onRssClick() {
						// The confirm button checks and saves the subscription on a worker thread;
						// Looper.prepare and loop give that thread a message queue, which Toast
						// needs.
						DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Helpers.showProgress();
								new Thread() {
									@Override
									public void run() {
										Rss rss = new Rss();
										rss.setId(Integer.parseInt(paperId));
										
										// An existing Rss row with this paper id means the paper
										// is already followed; otherwise the row is added and an
										// action 1001 is saved.
										Rss temp = RssHandler.getInstance().query(rss);
										Paper p = new Paper();
										p.setId(Integer.parseInt(paperId));
										p = PaperHandler.getInstance().query(p);
										if (temp != null) {
											Looper.prepare();
											Helpers.closeProgress();
											Toast.makeText(DisplayTask.this.context, "《"+p.getName()+"》已关注!", Toast.LENGTH_SHORT).show();
											Looper.loop();
										} else {
											RssHandler.getInstance().add(rss);
											Looper.prepare();
											Helpers.closeProgress();
											Toast.makeText(DisplayTask.this.context, "关注《"+p.getName()+"》成功！", Toast.LENGTH_SHORT).show();
											try {
												String vName = "";
												// vName is the name of the volume whose id matches
												// the intent's volumelId; if several match, the last
												// one wins.
												for (Volumel item : volumelList) {
													if ((item.getId()+"").equals(volumelId))
														vName = item.getName();
												}
												
												Action action = new Action();
												action.setActionId("1001");
												action.setProductId(paperId);
												action.setProduct(p.getName());
												action.setVolume(vName);
												action.setVolumeId(volumelId);
												ActionHandler.getInstance().save(action);
											} catch(Exception e) {
												e.printStackTrace();
											}
											Looper.loop();
										}
									}
								}.start();
							}
						};
						DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Logger.debug("cacel rss");
							}
						};
						// The first button runs the subscription and the second only logs.
						Helpers.showDialog(DisplayTask.this.context, R.string.tip, R.string.rssSure, new int[] { R.string.sure, R.string.cancel },new DialogInterface.OnClickListener[] { listener1, listener2 });
					}
				};
				displayer.setContentDelegate(contentDelegate);
				// Seek bar progress is a 0-based plate index, so the maximum is size - 1, while
				// the total label shows the count.
				displayer.getSeekBar().setMax(plateList.size() - 1);
				displayer.getTotalPage().setText(plateList.size() + "");
				// The plate matching plateId is loaded, and defaultpos lets onPageFinished select
				// its name once the page has loaded.
				for (int i = 0; i < plateList.size(); i++) {
					Plate p = plateList.get(i);
					if (p.getId() == Integer.parseInt(plateId)) {
						loadUrl(i);
						defaultpos = i;
						displayer.getSeekBar().setProgress(defaultpos);
						break;
					}
				}
			} else {
				displayer.loadUrl("file:///android_asset/error.html");
			}
		}

		/**
		 * 1 means plates arrive as zip archives that are unzipped locally; any other value loads
		 * the remote .htm or .html URL directly.
		 */
		private int cache = 1;
		/**
		 * Unzips a plate on a background thread, then shows the local file and records the plate's
		 * remote URL on the displayer.
		 */
		private class ExpressPlateTask extends AsyncTask<Object, Integer, String> {
			private Plate p;
			@Override
			protected String doInBackground(Object... params) {
				p = (Plate) params[0];
				String zipUrl = p.getPath();
				String pName = p.getName();
				String url = null;
				try {
					// Any failure leaves url null, which shows the bundled error page.
					url = unZip(zipUrl, pName);
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return url;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					displayer.loadUrl("file:///android_asset/error.html");
				} else {
					String s = "file://" + result;
					displayer.loadUrl(s);
					String url = "";
					if (Helpers.verifyFileType(p.getPath()) == 0) {
						url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
					} else {
						url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
					}
					displayer.setUrl(url);
					displayer.setPlate(p);
					Logger.debug("display product name : " + p.getProductName());
					if (p.getProductName() != null && !p.getProductName().equals(""))
						displayer.setPaperName(p.getProductName());
				}
			}

			private String unZip(String zipUrl, String pName) throws Exception {
				// Files are extracted under DOWNLOAD/paperId/<first volume name>/<plate id>.
				String parentUrl = FileDirProvider.DOWNLOAD + "/" + paperId + "/" + defaultVolumel + "/" + p.getId();
				return Helpers.unZipPlateFile(zipUrl, parentUrl, pName);
			}
		}

		/**
		 * "-1" until DisplayTask.onPostExecute sets the first volume's name.
		 */
		private String defaultVolumel = "-1";
		/**
		 * Loads the plates of a chosen volume through DataFactory; on a non-empty result it
		 * replaces plateList, runs setValues again and loads the first plate.
		 */
		private class SearchPlateTask extends AsyncTask<Object, Integer, Map<String, Object>> {
			private Context context;
			private String id;
			private Volumel v;
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				context = (Context) params[0];
				id = params[1].toString();
				v = (Volumel) params[2];
				Global.volumePublishDate = v.getPublishDate();
				return DataFactory.getInstance().loadPlateDatas(context, id, v);
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (result != null && result.size() != 0) {
					// The old list is emptied before the field points to the new one.
					plateList.clear();
					plateList = (List<Plate>) result.get("listPlates");
					setValues();
					if (plateList != null && plateList.size() > 0)
						loadUrl(0);
				}
			}
		}

		/**
		 * A position equal to the size is clamped to the last index; permission defaults to
		 * granted and is checked only for paid papers. Whichever check applies, plate 0 always
		 * passes.
		 */
		private void loadUrl(int position) {
			if (position == plateList.size())
				position = plateList.size() - 1;
			if (displayer != null) {
				Permission permission = Permission.loginHasPermission;
				if(paperInstance != null && paperInstance.getPay() == 1)
					if (paperInstance.getName().trim().equals("大众证券报") && position >= 1)
						permission = FunctionFactory.getInstance().checkDzzqbUserPermission(context);
					else if (paperInstance != null && position > 0 && paperInstance.getPay() == 1 )
						permission = FunctionFactory.getInstance().checkUserPermission(context, paperInstance);
				// Each refused case shows a toast, posts message 0 to close progress, and resets
				// the seek bar and the name selection to plate 0.
				if (permission == Permission.loginNoPermission) {
					Toast.makeText(context, "您需要在付费后阅读！", 500).show();
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(displayer.getSeekBar().getProgress());
				} else if (permission == Permission.none) {
					Toast.makeText(context, "请在登录后阅读!", 500).show();
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(0);
				} else if (permission == Permission.verifying) {
					Toast.makeText(context, "正在验证阅读权限!", 500).show();
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(0);
				} else{
					Plate p = plateList.get(position);
					// With cache 1 the plate is unzipped by ExpressPlateTask; otherwise the remote
					// page URL is built the same way and loaded directly.
					if (cache == 1) {
						new ExpressPlateTask().execute(plateList.get(position));
					} else {
						String url = "";
						if (Helpers.verifyFileType(plateList.get(position).getPath()) == 0) {
							url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
						} else {
							url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
						}
						displayer.loadUrl(url);
						displayer.setUrl(url);
						displayer.setPlate(p);
						Logger.debug("display product name : " + p.getProductName());
						if (p.getProductName() != null && !p.getProductName().equals(""))
							displayer.setPaperName(p.getProductName());
					}
					// 记录用户操作日志
					Action action = new Action();
					action.setActionId("1003");
					action.setProductId(paperId);
					action.setProduct(p.getProductName());
					action.setVolumeId(volumelId);
					action.setVolume(Global.volumeName);
					action.setPlateId(p.getId()+"");
					action.setPlate(p.getName());
					ActionHandler.getInstance().save(action);
				}
			}
		}
	}
}

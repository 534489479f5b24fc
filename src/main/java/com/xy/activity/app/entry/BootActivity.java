/*
 * Runs the startup screen. It records the screen size, sets a background image, then either fades
 * in and starts BootTask at once (protocol already accepted) or first asks the user to accept the
 * protocol. BootTask works in the background: it initializes device info, registers a database
 * helper, the connection manager and a module manager built by reflection from the
 * "module_manager" system property, waits for the static detected flag, and stores a product id in
 * Global.xyrbId. Back on the UI thread it checks the database, the module manager, the SD card,
 * free space and folder creation. The first failure shows a dialog that exits; otherwise it
 * requests the service and opens WelcomeActivity.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.ImageFactory;
import com.xy.activity.app.entry.widget.BootBar;
import com.xy.activity.app.service.logic.GetProductIDLogic;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.component.module.os.SystemModule;
import com.xy.activity.component.module.setting.SettingModule;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Device;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class BootActivity extends Activity {

	private static final int CWJ_HEAP_SIZE = 8388608;

	/**
	 * Written by setDetected from another thread and spun on by BootTask's background thread.
	 * Being volatile, that write becomes visible, and the task never gets past 60% until something
	 * sets it true.
	 */
	private static volatile boolean detected = false;

	private Context context;
	private LinearLayout layout;
	private BootBar bootBar;
	private Bitmap bitmap;
	private ImageView bootImage;
	private ModuleManager moduleManager;
	private SystemModule systemModule;
	private DBHelper dbHelper;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boot);
		// 设置根上下文
		context = this;
		// 初始获取分辨率
		Resolution.getInstance().setScreenWidth(
				getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(
				getWindowManager().getDefaultDisplay().getHeight());

		// 设置背景
		layout = (LinearLayout) findViewById(R.id.boot);
		// The ImageFactory bitmap is kept in a field so onDestroy can recycle it. When it is null,
		// the boot.png asset is used instead, and an IOException only leaves the layout without a
		// background while startup continues.
		bitmap = ImageFactory.getInstance().getBootImage();
		if (bitmap != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			try {
				InputStream in = getResources().getAssets().open("boot.png");
				SoftReference<Drawable> drawable = new SoftReference<Drawable>(
						new BitmapDrawable(in));
				layout.setBackgroundDrawable(drawable.get());
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		bootImage = (ImageView) findViewById(R.id.boot_iv);
		bootImage
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenHeight() * 0.7)));
		// 设置进度引导条
		bootBar = (BootBar) findViewById(R.id.boot_bar);
		// Each side gets 10% of the width, so a 480 px screen gives 48 px of left and right
		// padding.
		bootBar.setPadding(
				(int) (Resolution.getInstance().getScreenWidth() * 0.1), 0,
				(int) (Resolution.getInstance().getScreenWidth() * 0.1), 0);
		// The range is 0..100, and BootTask moves it through 20, 30, 60, 80 and finally 100.
		bootBar.setMax(100);
		bootBar.setProgress(0);
		// 解析协议
		preferences = getSharedPreferences(
				System.getProperty("app_preference"), 0);
		// "accept" defaults to "no", so a first launch, or one after the protocol was declined,
		// takes the dialog branch.
		String acceptProtocol = preferences.getString("accept", "no");
		if ("yes".equals(acceptProtocol)) {
			// Startup is tied to the end of this 3-second fade, so the task never begins while the
			// animation is still running.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 1.0F);
			alphaAnimation.setDuration(3000);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The module manager class name comes from a system property; if it is unset,
					// Class.forName fails inside BootTask and a launch error dialog is shown.
					String module_manager = System
							.getProperty("module_manager");
					// 启动程序
					new BootTask().execute(module_manager);
				}
			});
			layout.setAnimation(alphaAnimation);
		} else {
			// This animation has no listener, so here BootTask starts only from one of the
			// shortcut dialog's buttons.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 1.0F);
			alphaAnimation.setDuration(3000);
			layout.setAnimation(alphaAnimation);
			// 点击接受
			DialogInterface.OnClickListener accept = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = preferences.edit();
					// Committing "yes" before the shortcut question means the next launch takes
					// the animation branch whatever is chosen next.
					editor.putString("accept", "yes");
					editor.commit();
					// 生成桌面快捷方式
					Helpers.showDialog(context, "提示", "生成快捷方式到桌面？", new int[] {
							R.string.sure, R.string.cancel },
							new DialogInterface.OnClickListener[] {
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Both shortcut buttons start BootTask with the same
											// property value; only this one installs the shortcut
											// first.
											Helpers.installShortCut(context);
											String moduleManager = System
													.getProperty("module_manager");
											new BootTask()
													.execute(moduleManager);
										}
									},
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String moduleManager = System
													.getProperty("module_manager");
											new BootTask()
													.execute(moduleManager);
										}
									} });
				}
			};
			// 点击退出
			DialogInterface.OnClickListener exit = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Nothing is written to the preferences, so the protocol dialog appears again
					// on the next launch.
					System.exit(0);
				}
			};
			Helpers.showDialog(context, R.string.protocol_title,
					R.string.protocol, new int[] { R.string.accept,
							R.string.exit }, new DialogInterface.OnClickListener[] { accept,
							exit });
		}
	}

	public static void setDetected(boolean result) {
		// Passing true releases BootTask's wait; a value of false leaves the task spinning.
		detected = result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the ImageFactory bitmap is held here; the asset drawable used as a fallback is not
		// recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}

	/**
	 * Runs startup work off the UI thread; the result is the product id, and a null result after a
	 * successful start means no dialog and no navigation at all.
	 */
	private class BootTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// The steps 20, 30, 60 and 80 mark device/database setup, module creation,
				// settings and the product id lookup.
				onProgressUpdate(20);
				// 初始化设备基本信息
				Device.init(context);
				// 连接数据库
				dbHelper = new DBHelperImpl(context);
				// onPostExecute looks this helper up by DBHelperImpl.class to decide whether the
				// database step succeeded.
				InstanceFactory.getInstance().add(dbHelper);
				// 获取连接管理对象
				InstanceFactory.getInstance().add(
						DefaultConnectionManager.getInstance());
				// 创建模块管理实例
				onProgressUpdate(30);
				// 获取模块管理实现类，通过反射创建对应的模块管理器对象
				moduleManager = (ModuleManager) Class.forName(params[0])
						.newInstance();
				InstanceFactory.getInstance().add(moduleManager);
				// If getModule returns null, initSettings throws a NullPointerException, which the
				// catch turns into the module-manager failure path.
				SettingModule settingModule = (SettingModule) moduleManager
						.getModule(SettingModule.class);
				settingModule.initSettings();
				onProgressUpdate(60);
				// 等待功能组件检测完毕
				while (!detected)
					;
				Log.i("BootActivity", "已完成网络检测。");
				// The lookup asks for a single key, "xyrb". A null result leaves Global.xyrbId
				// with whatever it already held, which is null on a first run.
				List<String> params1 = new ArrayList<String>();
				params1.add("xyrb");
				Map result;
				if ((result = (Map) GetProductIDLogic
						.getInstance().logic(context, params1)) != null)
					Global.xyrbId = (String) result.get("id");
				onProgressUpdate(80);
			} catch (Exception e) {
				Log.i("BootActivity", "启动模块管理产生错误。");
				e.printStackTrace();
				// A null moduleManager is the only failure signal onPostExecute reads apart from
				// the database lookup.
				moduleManager = null;
			}
			// Returns the static field rather than a local value, so an id stored by an earlier
			// run counts as a result here.
			return Global.xyrbId;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The checks run when there is an id or a failure to report. With a null id and a
			// working module manager, nothing happens and the boot screen stays up.
			if (result != null || moduleManager == null) {
				// This local shadows the field and is fetched from the registry instead, so a
				// helper that was never registered is what triggers the database error.
				DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
						.getInstance(DBHelperImpl.class);
				if (dbHelper == null) {
					DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((BootActivity) context).finish();
							System.exit(0);
						}
					};
					Helpers.showDialog(context, R.string.tip,
							R.string.linkDBError, new int[] { R.string.sure },
							new DialogInterface.OnClickListener[] { listener1 });
				} else if (moduleManager == null) {
					DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((BootActivity) context).finish();
							System.exit(0);
						}
					};
					Helpers.showDialog(context, R.string.tip,
							R.string.launcherError,
							new int[] { R.string.sure },
							new DialogInterface.OnClickListener[] { listener2 });
				} else {
					// 获取系统常用功能模块
					systemModule = (SystemModule) moduleManager
							.getModule(SystemModule.class);
					// If SystemModule is not available, no dialog is shown and the activity does
					// not move on.
					if (systemModule != null) {
						// 检查sd卡的mount状态
						if (systemModule.canUseSDCard() == false) {
							// The checks run in order: SD card, then free space, then folder
							// creation. Each later check runs only if every earlier one passed.
							DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((BootActivity) context).finish();
									System.exit(0);
								}
							};
							Helpers.showDialog(context, R.string.tip,
									R.string.mediaMountError, new int[] {
											R.string.sure },
									new DialogInterface.OnClickListener[] { listener3 });
						}
						// 判断空间是否足够
						else if (systemModule.freeSize() < 1024 * 1024 * 5) {
							// The threshold is 1024 * 1024 * 5 = 5,242,880, in whatever unit
							// freeSize returns.
							DialogInterface.OnClickListener listener4 = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((BootActivity) context).finish();
									System.exit(0);
								}
							};
							Helpers.showDialog(context, R.string.tip,
									R.string.mediaIdleError, new int[] {
											R.string.sure },
									new DialogInterface.OnClickListener[] { listener4 });
						} else if (!systemModule.createFS()) {
							// createFS is reached only after the card and space checks pass, so
							// folders are never created on an unusable card.
							DialogInterface.OnClickListener listener5 = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((BootActivity) context).finish();
									System.exit(0);
								}
							};
							Helpers.showDialog(context, R.string.tip,
									R.string.createFolderError, new int[] {
											R.string.sure },
									new DialogInterface.OnClickListener[] { listener5 });
						} else {
							// Sets the bar to 100%, requests the service, pauses 500 ms on the UI
							// thread, then opens WelcomeActivity. Finishing afterwards keeps Back
							// from returning to this screen.
							onProgressUpdate(100);
							((LauncherApplication) getApplication())
									.requestStartService();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Intent welcome = new Intent(context,
									WelcomeActivity.class);
							startActivity(welcome);
							// 进入欢迎界面
							BootActivity.this.finish();
						}
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Only the first value is used; callers always pass a single percentage.
			bootBar.setProgress(values[0]);
		}
	}
}

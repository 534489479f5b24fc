package com.xy.activity.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xy.activity.R;
import com.xy.activity.app.entry.BootActivity;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for dialogs, animations, dates, files and zip downloads.
 */
public class Helpers {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Runs the no-argument progress and status calls on the UI thread, whoever calls them. */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** The dialog of showProgress(); one at a time. */
	private static ProgressDialog progress;

	/**
	 * Callbacks of the scroll animations.
	 */
	public interface AnimCallback {
		void onStart();

		void onStop();

		void onRepeat();
	}

	/**
	 * Replaces each '#' of str, in order, with the next item of params; '#' beyond the last item
	 * stays as it is. For example "a=#&b=#" with [1, 2] gives "a=1&b=2".
	 */
	public static String combinaStr(String str, List<?> params) {
		// With null or empty params the string comes back unchanged, '#' included.
		if (params == null || params.isEmpty()) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (char c : str.toCharArray()) {
			if (c == '#' && i < params.size()) {
				// Params are used in order, and extra params are ignored: "a=#" with [1, 2] gives
				// "a=1".
				sb.append(params.get(i++));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns 0 when str is not a whole number.
	 */
	public static int stringToInt(String str) {
		try {
			// Leading and trailing spaces are allowed. Null, text and values beyond the int range
			// all give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Splits a comma separated string, for example "3,7" gives [3, 7]; an empty string gives an
	 * empty list.
	 */
	public static Collection<String> stringToCollection(String str) {
		List<String> list = new ArrayList<String>();
		// Blank items are dropped, so "3,,7, " gives [3, 7].
		for (String item : str.split(",")) {
			if (item.trim().length() > 0) {
				list.add(item.trim());
			}
		}
		return list;
	}

	/** Lower case hex MD5 of the UTF-8 bytes of str. */
	public static String MD5(String str) {
		try {
			// Checked exceptions are rethrown unchecked, so callers need no try.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so each byte is exactly two digits and 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/* ---------------- dates ---------------- */

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String dateToString(Date date) {
		// A new formatter is made each call because SimpleDateFormat is not thread-safe. It uses
		// the default time zone.
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/** Reads "yyyy-MM-dd HH:mm:ss". */
	public static Date stringToDate(String str) throws ParseException {
		// Throws ParseException when the text does not start with this pattern.
		return new SimpleDateFormat(DATE_TIME_FORMAT).parse(str);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getFixFormatDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getAccurateFixFormatDate() {
		return dateToString(new Date());
	}

	/** Milliseconds of today at hour:minute:00. */
	public static long getTimeMillions(int hour, int minute) {
		// The lenient Calendar rolls over, so hour 25 lands on tomorrow at 01.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/* ---------------- dialogs ---------------- */

	public static void showDialog(Context context, int title, int message, int[] buttons,
			DialogInterface.OnClickListener[] listeners) {
		// title and message are string resource ids.
		showDialog(context, context.getString(title), context.getString(message), buttons, listeners);
	}

	/**
	 * buttons[i] labels listeners[i]: the first is the positive button, the second the negative
	 * one and the third the neutral one.
	 */
	public static void showDialog(Context context, String title, String message, int[] buttons,
			DialogInterface.OnClickListener[] listeners) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		for (int i = 0; i < buttons.length; i++) {
			// A missing listener gives a button that only dismisses. Buttons past the third are
			// ignored.
			DialogInterface.OnClickListener l = i < listeners.length ? listeners[i] : null;
			if (i == 0) {
				builder.setPositiveButton(buttons[i], l);
			} else if (i == 1) {
				builder.setNegativeButton(buttons[i], l);
			} else if (i == 2) {
				builder.setNeutralButton(buttons[i], l);
			}
		}
		// Must run on the UI thread with an Activity context, since nothing is posted here.
		builder.show();
	}

	public static ProgressDialog showProgress(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static ProgressDialog showProgressDialog(Context context, int title, int message) {
		return ProgressDialog.show(context, context.getString(title), context.getString(message));
	}

	public static void closeProgressDialog(ProgressDialog dialog) {
		// Null or already dismissed dialogs are ignored.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows the shared loading dialog over the activity of the cached "container" view. May be
	 * called from any thread; nothing shows when no container is cached.
	 */
	public static void showProgress() {
		uiHandler.post(new Runnable() {
			public void run() {
				// Only one shared dialog exists, so repeated calls while it shows do nothing.
				if (progress != null && progress.isShowing()) {
					return;
				}
				Activity activity = getContainerActivity();
				// A finishing activity is skipped, because a dialog needs a live window.
				if (activity != null && !activity.isFinishing()) {
					progress = showProgressDialog(activity, R.string.tip, R.string.loading);
				}
			}
		});
	}

	/** Closes the dialog of showProgress(); may be called from any thread. */
	public static void closeProgress() {
		uiHandler.post(new Runnable() {
			public void run() {
				try {
					closeProgressDialog(progress);
				} catch (Exception e) {
					// its activity is already gone
					e.printStackTrace();
				}
				// Cleared so the next showProgress() creates a fresh dialog.
				progress = null;
			}
		});
	}

	/** Shows the status bar of the container's activity again. */
	public static void showStatus() {
		uiHandler.post(new Runnable() {
			public void run() {
				Activity activity = getContainerActivity();
				if (activity != null) {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		});
	}

	/** Hides the status bar of the container's activity, for full screen reading. */
	public static void closeStatus() {
		uiHandler.post(new Runnable() {
			public void run() {
				Activity activity = getContainerActivity();
				if (activity != null) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		});
	}

	/**
	 * Null when the cache manager, the "container" entry or an Activity context is missing.
	 */
	private static Activity getContainerActivity() {
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);
		if (cacheManager == null) {
			return null;
		}
		Object container = cacheManager.getCachePool().get("container");
		if (container instanceof View && ((View) container).getContext() instanceof Activity) {
			return (Activity) ((View) container).getContext();
		}
		return null;
	}

	/* ---------------- animations ---------------- */

	/** from slides out to the left while to slides in from the right. */
	public static void startScrollLeftAnimation(Context context, View from, View to, AnimCallback callback) {
		startScrollAnimation(context, from, to, callback, R.anim.view_scroll_left_exit,
				R.anim.view_scroll_left_enter);
	}

	/** from slides out to the right while to slides in from the left. */
	public static void startScrollRightAnimation(Context context, View from, View to, AnimCallback callback) {
		startScrollAnimation(context, from, to, callback, R.anim.view_scroll_right_exit,
				R.anim.view_scroll_right_enter);
	}

	private static void startScrollAnimation(Context context, View from, View to,
			final AnimCallback callback, int exitAnim, int enterAnim) {
		Animation exit = AnimationUtils.loadAnimation(context, exitAnim);
		Animation enter = AnimationUtils.loadAnimation(context, enterAnim);
		if (callback != null) {
			// Callbacks follow the incoming view's animation only.
			enter.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					callback.onStart();
				}

				public void onAnimationEnd(Animation animation) {
					callback.onStop();
				}

				public void onAnimationRepeat(Animation animation) {
					callback.onRepeat();
				}
			});
		}
		// to must be visible to be seen sliding in. from keeps its visibility after its exit.
		to.setVisibility(View.VISIBLE);
		// from may be null, and then only the incoming view animates.
		if (from != null) {
			from.startAnimation(exit);
		}
		to.startAnimation(enter);
	}

	/* ---------------- files ---------------- */

	/** Returns null when the asset cannot be read. */
	public static Drawable getImageFromAssetFile(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				// The stream is closed even when decoding throws.
				return Drawable.createFromStream(in, fileName);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The part of url after its last '/'. */
	public static String getFileNameFromUrl(String url) {
		// "a/b/c.zip" gives "c.zip". A url without '/' comes back whole, and one ending in '/'
		// gives "".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 0 when the page of path is ".htm", 1 when it is ".html"; path may carry a ".zip" or
	 * ".down" suffix after the page name.
	 */
	public static int verifyFileType(String path) {
		// ".htm" is part of ".html", so only the longer match is tested: "p1.html.zip" gives 1 and
		// "p1.htm.zip" gives 0.
		return path.indexOf(".html") >= 0 ? 1 : 0;
	}

	/** Creates the file, and its parent folders, when it does not exist. */
	public static void createNewFile(File file) throws Exception {
		makeParentDirs(file);
		if (!file.exists()) {
			// An existing file is left as it is.
			file.createNewFile();
		}
	}

	private static void makeParentDirs(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// Failure is not reported here; it shows up when the file is written.
			parent.mkdirs();
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// Children go first because a folder must be empty to delete. listFiles is null for a
		// plain file, which ends the recursion.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	/** Deletes a file, or a folder only when it is empty. */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/** Writes the whole stream to path, replacing the file; the stream is not closed. */
	public static void writeFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		makeParentDirs(file);
		// An existing file is truncated.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Decodes the stream as an image and saves it to path (PNG for a ".png" path, JPEG
	 * otherwise); nothing is written when the stream is no image.
	 */
	public static void writeImage(InputStream in, String path) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		makeParentDirs(file);
		OutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 only matters for JPEG.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
			// The bitmap is unusable after this, and is freed even when compressing throws.
			bitmap.recycle();
		}
	}

	/** The stream read as UTF-8 text; the stream is closed. */
	public static String readFile(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The whole stream is held in memory.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The file read as UTF-8 text, or "" when it cannot be read. */
	public static String readFileGetStr(String path) {
		try {
			// A missing file is an IOException too, so it gives "".
			return readFile(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Clears the shared preferences of that name. */
	public static void deleteSharedPrfs(Context context, String name) {
		// commit writes synchronously, so avoid calling this on the UI thread with large files.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Asks the launcher for a desktop shortcut that opens BootActivity. */
	public static void installShortCut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, BootActivity.class.getName());

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		context.sendBroadcast(shortcut);
	}

	/* ---------------- zip downloads ---------------- */

	/**
	 * Downloads the zip at url into destDir, keeps it there under its own name and unpacks it
	 * into destDir. Returns the saved zip's path, which ends with getFileNameFromUrl(url).
	 */
	public static String unZipRegionFile(String url, String destDir) throws Exception {
		// The zip stays in destDir, and an existing file of that name is overwritten.
		File zip = new File(destDir, getFileNameFromUrl(url));
		download(url, zip);
		unZip(zip, new File(destDir));
		return zip.getPath();
	}

	/**
	 * Returns the local page parentDir/pName.htm (or .html, see verifyFileType) of a plate;
	 * when it is not there yet, the plate zip (zipUrl, with ".zip" added when missing) is
	 * downloaded and unpacked into parentDir first. Throws when the page still is missing.
	 */
	public static String unZipPlateFile(String zipUrl, String parentDir, String pName) throws Exception {
		// The page type comes from zipUrl, not from pName. An existing page skips the download, so
		// it is never refreshed here.
		File page = new File(parentDir, pName + (verifyFileType(zipUrl) == 0 ? ".htm" : ".html"));
		if (!page.exists()) {
			// "x/p1.htm" becomes "x/p1.htm.zip", saved as "p1.htm.zip".
			String url = zipUrl.endsWith(".zip") ? zipUrl : zipUrl + ".zip";
			File zip = new File(parentDir, getFileNameFromUrl(url));
			download(url, zip);
			unZip(zip, new File(parentDir));
			// Unlike unZipRegionFile, the zip is removed once unpacked.
			zip.delete();
			if (!page.exists()) {
				throw new FileNotFoundException(page.getPath());
			}
		}
		return page.getPath();
	}

	private static void download(String url, File dest) throws Exception {
		InputStream in = DefaultConnectionManager.getInstance().getConnectionHandler().sendRequest(url);
		// A null stream from the connection handler means no response.
		if (in == null) {
			throw new IOException("no response from " + url);
		}
		try {
			writeFile(in, dest.getPath());
		} finally {
			// writeFile leaves the stream open, so it is closed here.
			in.close();
		}
	}

	/** Entries that would land outside destDir are skipped. */
	private static void unZip(File zip, File destDir) throws IOException {
		// The trailing separator keeps "/a/dest2/x" from passing as inside "/a/dest".
		String destPath = destDir.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (!file.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					// Folders of file entries are created by writeFile.
					file.mkdirs();
				} else {
					// writeFile reads to the end of this entry only and leaves zis open for the
					// next one.
					writeFile(zis, file.getPath());
				}
			}
		} finally {
			zis.close();
		}
	}
}

/*
 * Loads images by URL through a process-wide singleton with three layers: an in-memory map of soft
 * references, a file cache named after the URL's last path segment, and a network fetch through
 * the shared connection handler. loadDrawable returns a cached Drawable at once when its soft
 * reference still holds one. Otherwise it queues work on a three-thread pool and returns null, and
 * the result arrives later through ImageCallback on the thread that called loadDrawable.
 * loadImageFromUrl writes downloaded bytes to disk first, then decodes from that file and deletes
 * files that fail to decode.
 */
package com.xy.activity.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadCenterAsyncImageLoader {
	// SoftReference是软引用，是为了更好的为了系统回收变量
	private Map<String, SoftReference<Drawable>> mimageCache;
	// 创建缓存变量
	private static DownloadCenterAsyncImageLoader instance = new DownloadCenterAsyncImageLoader();
	/**
	 * Shared by every call: at most three downloads run at once, and further tasks wait in the
	 * pool's unbounded queue.
	 */
	private static ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(3);
	ConnectionHandler connHandler;
	ConnectionManager connectionManager;

	/**
	 * Reuses a DefaultConnectionManager already registered in InstanceFactory so the app shares
	 * one; otherwise it takes that class's own singleton and registers it.
	 */
	private DownloadCenterAsyncImageLoader() {
		connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connHandler = connectionManager.getConnectionHandler();
		mimageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static DownloadCenterAsyncImageLoader getInstance() {
		return instance;
	}

	/**
	 * 
	 * @param imageUrl
	 *            图像url地址
	 * @param imageCallback
	 *            回调接口
	 * @return 返回内存中缓存的图像，第一次从网络上抓取
	 */
	public synchronized Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {

		// 如果缓存过就从缓存中取出数据
		if (mimageCache.containsKey(imageUrl)) {
			// A key can map to a cleared reference, either collected under memory pressure or
			// stored after a failed load; the code then falls through and downloads again.
			SoftReference<Drawable> softReference = mimageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return softReference.get();
			}
		}
		// Built on the calling thread, so loadDrawable must run on a thread with a Looper;
		// imageLoaded then runs on that thread and receives null when loading failed.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		// 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
		pool.execute(new Thread() {
			@Override
			public void run() {
				// A null URL queues a task that does nothing, so the callback is never called.
				if (imageUrl != null) {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// The put happens under the loader's lock, on a pool thread. A failed load stores a
					// null-backed reference, so the next call downloads again.
					synchronized (DownloadCenterAsyncImageLoader.this) {
						mimageCache.put(imageUrl, new SoftReference<Drawable>(
								drawable));
					}
					Message message = new Message();
					message.obj = drawable;
					handler.sendMessage(message);
				}
			}
		});
		// Null means the image is pending and will arrive only through the callback; two calls for
		// one URL before the first finishes each start their own download.
		return null;
	}

	/**
	 * Reads the file cache or the network, always decodes from the file, and returns null on every
	 * failure.
	 */
	protected Drawable loadImageFromUrl(String imgUrl) {
		WeakReference<Bitmap> bitmap;
		try {
			// The cache file name is the text after the last '/': a URL ending in /a/logo.png maps
			// to logo.png, so URLs that differ only earlier in the path share one file.
			String imgName = imgUrl.substring(
					imgUrl.lastIndexOf("/") + 1, imgUrl.length());
			
			File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
			// An existing file is decoded directly without contacting the server.
			if(!f.exists()){
				InputStream in = connHandler.sendRequest(imgUrl);
				if (!f.exists() && in != null) { // 在缓存中未能找到数据，则将这次读到的数据存入本地缓存
					File newFile = new File(f.getPath());
					Helpers.createNewFile(newFile);
					OutputStream out = new FileOutputStream(newFile);
					byte[] buffer = new byte[1024];
					int i;
					while ((i = in.read(buffer)) > 0) {
						out.write(buffer, 0, i);
					}
					if (in != null)
						in.close();
					if (out != null)
						out.close();

				}
				if (in != null)
					in.close();
				if (!f.exists()) {// 网络有问题而且本地缓存中没有，则直接跳出
					return null;
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution.
			opts.inSampleSize = 1;
			InputStream fIn = new FileInputStream(f);
			bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(fIn,
					null, opts));
			if(fIn != null){
				fIn.close();
			}
			if (bitmap.get() == null && f.exists()) {
				f.delete();// 本地保存的图片无法解码，需删除
				return null;
			}
		} catch (FileNotFoundException e) {
			// Each failure path returns null, which loadDrawable stores as an empty soft reference
			// and passes to the callback.
			e.printStackTrace();
			return null;
		} catch (ConnectionException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new BitmapDrawable(bitmap.get());
	}

	/**
	 * Same signature as the top-level ImageCallback but a separate type; loadDrawable accepts only
	 * this nested one.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}

/*
 * Runs queued volume downloads on a background thread: doInBackground moves every selection from
 * ExtChildListView.collect into the static downloadingQueue and the cached "downloads" list, then
 * executeDownloadQueue works through that queue one volume at a time. For each volume it fetches
 * and parses a plate XML. It then fetches each plate's zip through unZipFile and, for a full
 * download, each region file through downloadFile, carrying one running byte count so progress
 * spans the whole volume. The static flags isBlock, isPaused and isStop are shared by every
 * instance: isBlock lets only one queue walk run at once, and the read loops poll the other two.
 * Progress, pause and failure go to a DownloadDelegate looked up in progresses by
 * "paperId_volumelId".
 */
package com.xy.activity.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.DownloadHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.widget.ExtChildListView;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Assigned only while a read loop is paused, to the percent reached at that point.
	 */
	public static int progress = 0;

	/**
	 * Shared by all instances; an item stays here until executeDownloadQueue removes it after its
	 * success or failure.
	 */
	public static List<Map<String, String>> downloadingQueue = new ArrayList<Map<String, String>>();

	/**
	 * True while some instance is inside executeDownloadQueue; a later instance sleeps in 500 ms
	 * steps until it turns false.
	 */
	private static boolean isBlock = false;

	/**
	 * While true, both read loops stop reading, sleep in 500 ms steps and report the frozen
	 * percent on each step.
	 */
	private static boolean isPaused = false;

	/**
	 * Polled between reads, plates and region files; executeDownloadQueue clears it after the
	 * volume it ended, so the next queued volume still runs.
	 */
	private static boolean isStop = false;

	/**
	 * true, 全文下载；false，语音包下载
	 */
	private boolean fullDownload = false;

	/**
	 * The volume being processed, rebuilt for each queue item; onProgressUpdate uses its ids to
	 * find the delegate.
	 */
	private Download downloading = null;

	private boolean isFinished = false;

	/**
	 * Its pool holds, under the key "downloads", the list of Download records this task appends
	 * to.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	/**
	 * Listener for one volume, registered in progresses; onProgressPause receives the percent
	 * reached when a pause is seen.
	 */
	public interface DownloadDelegate {
		void onDownloadFailure();

		void onProgressUpdate(int progress);

		void onProgressPause(int progress);
	}

	private Context context;

	private String action;

	/**
	 * Reassigned from progresses on each progress update and in the failure thread, so pause
	 * callbacks reach whichever delegate was looked up last.
	 */
	private DownloadDelegate delegate = null;

	@Override
	protected Object doInBackground(Object... params) {
		// params must be a Context that is also an Activity, since the result code casts it,
		// followed by an action code; DownloadTipTask passes 1.
		context = (Context) params[0];
		action = params[1].toString();

		// fullDownload starts false on every new instance, so action "1" selects a full download
		// and any other code a voice-pack download.
		if (action.equals("1")) {
			fullDownload = !fullDownload;
		}

		List<Download> downloads = null;
		downloads = (List<Download>) cacheManager.getCachePool().get(
				"downloads");
		if (downloads == null) {
			downloads = new ArrayList<Download>();
		}
		// i-- and i++ cancel, so i stays 0: each pass takes the head of collect and removes it,
		// and the loop ends once collect is empty. For example, collect [A, B] yields A, then B,
		// then stops.
		for (int i = 0; ExtChildListView.collect.size() > 0; i--, i++) {
			Map<String, String> item = ExtChildListView.collect.get(i);
			String paperId = item.get("paperId").toString();
			String volumelId = item.get("volumelId").toString();
			String volumelName = item.get("volumelName").toString();

			// set download list
			Download download = new Download();
			// Each selection becomes a pending record in the database and in the cached list;
			// parseInt throws on a non-numeric id.
			download.setPaperId(Integer.parseInt(paperId));
			download.setVolumelId(Integer.parseInt(volumelId));
			download.setVolumelName(volumelName);
			download.setStatus(0);
			download.setAction(Integer.parseInt(action));

			DownloadHandler.getInstance().add(download);
			downloads.add(download);

			// 将下载项目添加到待下载队列中
			downloadingQueue.add(item);
			ExtChildListView.collect.remove(item);
		}
		// Stored back because a new list is made above when the pool had none.
		cacheManager.getCachePool().put("downloads", downloads);

		// Runs on this worker thread; doInBackground returns only after the whole queue has been
		// worked through.
		executeDownloadQueue(downloadingQueue);

		return null;
	}

	private ActionHandler actionHandler = ActionHandler.getInstance();

	/**
	 * 执行下载队列
	 * 
	 * @param collect
	 */
	private void executeDownloadQueue(List<Map<String, String>> collect) {
		while (isBlock) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isBlock = true;

		// collect is the shared static queue and its size is read on every pass, so items another
		// instance appends during this walk are handled here too.
		for (int i = 0; i < collect.size(); i++) {
			Logger.debug("collection size :" + collect.size() + ", position : "
					+ i);
			Map<String, String> item = collect.get(i);
			try {
				Logger.debug("update item status 1: "
						+ item.get("volumelName"));
				String paperId = item.get("paperId").toString();
				Paper paper = new Paper();
				paper.setId(Integer.parseInt(paperId));
				paper = PaperHandler.getInstance().query(paper);

				Volumel volumel = new Volumel();
				volumel.setId(Integer.parseInt(item.get("volumelId")
						.toString()));

				// ### 实时记录日志操作
				Action downloadAction = new Action();
				// The download event is saved before any network work, so it is logged even when
				// the download later fails.
				downloadAction.setActionId("1000");
				downloadAction.setProductId(paperId);
				downloadAction.setProduct(paper.getName());
				downloadAction.setVolumeId(volumel.getId() + "");
				downloadAction.setVolume(item.get("volumelName").toString());
				actionHandler.save(downloadAction);

				// chg status from 0(pending) to 1(downloading)
				downloading = new Download();
				downloading.setPaperId(Integer.parseInt(paperId));
				downloading.setVolumelId(volumel.getId());
				downloading.setVolumelName(item.get("volumelName").toString());
				downloading.setStatus(1);
				downloading.setAction(Integer.parseInt(action));
				// The status later becomes 2 on success or 3 in the failure thread; it stays 1
				// when the volume is stopped.
				DownloadHandler.getInstance().update(downloading);

				// parse plate info for download
				String etcPath = FileDirProvider.DOWNLOAD_CENTER + "/"
						+ paperId + "/" + volumel.getId() + ".xml";
				// The plate XML goes to DOWNLOAD_CENTER/<paperId>/<volumeId>.xml; a totalLength of
				// -1 makes downloadFile skip progress counting.
				File file = new File(etcPath);
				List<String> param = new ArrayList<String>();
				param.add(item.get("paperId").toString());
				param.add(volumel.getId() + "");

				// 预写入本地文件
				downloadFile(
						context,
						AppNet.getLinkedNet()
								+ Helpers
										.combinaStr(
												"/wendao/nav/searchPlateAction.action?productId=#&volumelId=#",
												param), file, -1, -1);

				Map<String, Object> data = null;
				// A missing key in the parsed map throws on toString and sends the volume to the
				// failure path.
				data = ParseFactory.getInstance().parsePlateIS(
						new FileInputStream(file));

				List<Plate> plates = (List<Plate>) data.get("listPlates");
				List<String> regionFilesPath = (List<String>) data
						.get("listRegionFiles");
				/**
				 * 总字节数
				 */
				long totalSize = Long.parseLong(data.get("ttSize").toString());

				/**
				 * 语音包总字节数
				 */
				long fileSize = Long.parseLong(data.get("fSize").toString());

				/**
				 * 已下载量
				 */
				long downloadedSize = 0;

				// The region archive is unpacked into OFFLINE_CENTER before any plate, for both
				// download kinds.
				Helpers.unZipRegionFile(data.get("regionSrc").toString(),
						FileDirProvider.OFFLINE_CENTER);

				// downloadedSize carries from plate to plate, so the percent covers the whole
				// volume. For example, with fileSize 4,000,000 and 1,000,000 bytes from earlier
				// plates, the next plate starts at 25%.
				for (Plate plate : plates) {
					if (isStop) {
						Logger.debug("中断下载");
						break;
					}

					// 语音包下载
					if (!fullDownload) {
						// Voice pack: the plate path is fetched as a zip and measured against
						// fileSize only.
						String destPath = FileDirProvider.DOWNLOAD_CENTER
								+ "/" + paperId + "/" + volumel.getId() + "/"
								+ plate.getId();
						downloadedSize = unZipFile(context, plate.getPath(),
								destPath, fileSize, downloadedSize);
						continue;
					}

					// 全文下载
					String destPath = FileDirProvider.DOWNLOAD_CENTER + "/"
							+ paperId + "/" + volumel.getId() + "/"
							+ plate.getId();
					// Full text: path + ".down" gets ".zip" appended in unZipFile; both kinds
					// extract into the same per-plate directory.
					downloadedSize = unZipFile(context, plate.getPath()
							+ ".down", destPath, totalSize, downloadedSize);
				}

				// 下载region files
				if (fullDownload && regionFilesPath != null) {
					for (String path : regionFilesPath) {
						if (isStop) {
							Logger.debug("中断下载");
							break;
						}

						String destPath = FileDirProvider.OFFLINE_CENTER_REGION_FILES;
						// Region files count toward the same running total against totalSize and
						// are saved flat, each under the file name from its URL.
						downloadedSize = downloadFile(context, path, new File(
								destPath + "/"
										+ Helpers.getFileNameFromUrl(path)),
								totalSize, downloadedSize);

					}
				}

				// 完成进度
				onProgressUpdate(100);
				// 100% is reported even for a stopped volume. Removing by value and then stepping
				// i back keeps the loop on the next item: removing A from [A, B] sets i to -1, and
				// i++ brings it back to 0 for B.
				if (collect.remove(item)) {
					i--;
				}

				// A stop ends only the current volume: the flag is cleared here, and the record is
				// left at status 1.
				if (isStop) {
					isStop = !isStop;
					Logger.debug("中断下载");
				} else {

					// update download list
					// update status (2)
					downloading.setStatus(2);
					DownloadHandler.getInstance().update(downloading);

					if (paper != null) {
						Activity activity = (Activity) context;

						// 下载中心，采用handler提示。
						if (activity instanceof DownloadCenterActivity) {
							// The download center receives message what=3 with the paper as obj
							// and the volume name in its data bundle, and that handler updates the
							// screen.
							Handler handler = ((DownloadCenterActivity) activity)
									.getHandler();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = paper;
							msg.getData().putString("volumelName",
									downloading.getVolumelName());
							handler.sendMessage(msg);
						} else {
							// 阅读中心，采用Toast 提示。
							final Paper tmpPaper = paper;
							final String volumelName = downloading.getVolumelName();
							// The toast is shown on the main thread, which has a Looper; the name is
							// taken now, as downloading moves on to the next volume.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context,
											"《" + tmpPaper.getName() + "》,"
													+ volumelName
													+ " 下载完成。", 200).show();
								}

							});
						}
					}
				}
			} catch (final Exception e) {
				// Any exception in this volume's steps, including the Response404 thrown by the
				// download helpers, lands here.
				e.printStackTrace();
				// Removes by value, as the success path does, then steps the index back.
				if (collect.remove(item)) {
					i--;
				}

				// The failed entry is made from the queue item, because downloading may still be
				// null or hold an earlier item when the failure comes before it is set.
				final Download downloadErr = new Download();
				downloadErr.setPaperId(Integer.parseInt(item.get("paperId").toString()));
				downloadErr.setVolumelId(Integer.parseInt(item.get("volumelId").toString()));
				downloadErr.setVolumelName(item.get("volumelName").toString());
				Logger.debug("volumel name : " + downloadErr.getVolumelName());
				downloadErr.setAction(Integer.parseInt(action));

				// Status 3, the paper lookup and the delegate call run on a new thread, with the
				// toast posted to the UI thread; the queue walk goes on without waiting.
				new Thread() {
					public void run() {
						downloadErr.setStatus(3);
						DownloadHandler.getInstance().update(downloadErr);

						Paper paper = new Paper();
						paper.setId(downloadErr.getPaperId());
						paper = PaperHandler.getInstance().query(paper);

						delegate = progresses.get(downloadErr.getPaperId()
								+ "_" + downloadErr.getVolumelId());
						if (delegate != null) {
							delegate.onDownloadFailure();
						}

						// An unknown paper gives an empty name in the message.
						final String name = paper == null ? "" : paper.getName();
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										context,
										"下载《" + name + "》，"
												+ downloadErr.getVolumelName()
												+ "失败，请检查您的网络！", 200).show();
							}
						});
					};
				}.start();
			}
		}

		// Released only after the whole queue has been walked, which lets a waiting instance go
		// ahead.
		isBlock = false;
		Logger.debug("is block :" + isBlock);
	}

	/**
	 * Delegates keyed by paperId + "_" + volumelId, for example "12_305"; this class only reads
	 * entries and adds none.
	 */
	public static Map<String, DownloadDelegate> progresses = new HashMap<String, DownloadDelegate>();

	/**
	 * The download code calls this directly, not through publishProgress, so it runs on the worker
	 * thread. Nothing is sent when no volume has started or no delegate is registered for it.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		if (downloading != null) {
			delegate = progresses.get(downloading.getPaperId() + "_"
					+ downloading.getVolumelId());
			if (delegate != null) {
				Logger.debug("execute update progress :" + values[0]);
				delegate.onProgressUpdate(values[0]);
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

	}

	/**
	 * 下载压缩包到临时文件并解压到目标目录，返回累计下载量
	 * 
	 * @param srcPath
	 *            下载地址
	 * @param destPath
	 *            解压目录
	 */
	private long unZipFile(Context context, String srcPath, String destPath,
			long totalLength, long sum) throws IOException, Exception {
		// sum is the byte count before this file; the return adds every byte read here, so callers
		// chain it across plates.
		long totalSize = sum;
		Helpers.verifyFileType(srcPath);
		File dest = new File(destPath);

		// For example, "a/b.down" is fetched as "a/b.down.zip".
		if (!srcPath.endsWith(".zip")) {
			srcPath = srcPath + ".zip";
		}
		Logger.debug("unZip file : " + srcPath);
		URL url = new URL(srcPath);
		HttpURLConnection httpConnection = (HttpURLConnection) url
				.openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
		httpConnection.setConnectTimeout(10 * 1000);
		httpConnection.setReadTimeout(20 * 1000);

		int contentLength = httpConnection.getContentLength();
		// A 404 aborts the volume with RuntimeException("Response404"); every other response code
		// goes on to read the stream.
		if (httpConnection.getResponseCode() == 404) {
			throw new RuntimeException("Response404");
		} else {
			// 临时文件保存在线压缩文件
			InputStream in = httpConnection.getInputStream();
			byte[] buf = new byte[4096];
			int count = -1;
			int old = 0;
			int value = 0;

			// 创建压缩问价存放位置
			File tmpFile = new File(FileDirProvider.DOWNLOAD_CENTER_TEMP + "/"
					+ Helpers.getFileNameFromUrl(srcPath));
			// The archive is written whole to a temp file in DOWNLOAD_CENTER_TEMP, named from the
			// URL, and is deleted after extraction.
			FileOutputStream fos = new FileOutputStream(tmpFile);
			// Each pass checks stop, then pause, then reads up to 4096 bytes; a stop breaks out
			// with whatever was already written.
			while (!isFinished) {
				if (isStop) {
					break;
				}

				if (isPaused) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DownloadTask.progress = old = value = (int) (totalSize * 100 / totalLength);
					Logger.debug(value + " ,下载暂停1。。。");
					if (delegate != null) {
						delegate.onProgressPause(value);
					}
					continue;
				}

				count = in.read(buf);
				if (count == -1) {
					break;
				}

				fos.write(buf, 0, count);

				totalSize += count;
				// Reported only when the percent changes. With totalLength 2,000,000, a totalSize
				// of 19,999 gives 0 and 20,000 gives 1, so there is one update per percent step.
				int currtn = (int) (totalSize * 100 / totalLength);
				if (currtn != old) {
					old = currtn;
					Logger.debug("下载百分比为：" + old);
					onProgressUpdate(old);
				}
			}

			if (in != null) {
				in.close();
			}
			if (fos != null) {
				fos.close();
			}

			// 解压缩
			if (tmpFile.exists()) {
				in = new FileInputStream(tmpFile);
				ZipInputStream zis = new ZipInputStream(in);
				while (true) {
					ZipEntry ze = zis.getNextEntry();
					if (ze == null) {
						break;
					}

					String filename = ze.getName();

					// 同步到磁盘中
					File destFile = new File(destPath + "/" + filename);
					// 跳过解压后会落在目标目录之外的条目
					if (!destFile.getCanonicalPath().startsWith(
							dest.getCanonicalPath() + File.separator)) {
						continue;
					}
					Helpers.createNewFile(destFile);
					FileOutputStream out = new FileOutputStream(destFile);
					byte[] buffer = new byte[1024];
					while (true) {
						count = zis.read(buffer);
						if (count == -1) {
							break;
						}
						out.write(buffer, 0, count);
					}
					if (out != null) {
						out.close();
					}
				}
				if (in != null) {
					in.close();
				}

				if (zis != null) {
					zis.close();
				}
			}

			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			// Only downloaded bytes count toward the returned total, not extracted sizes.
			tmpFile.delete();
			return totalSize;
		}
	}

	/**
	 * Streams downloadUrl into saveFile, overwriting it, and returns sum plus the bytes read. With
	 * totalLength -1 nothing is counted, so the return is sum unchanged.
	 */
	private long downloadFile(Context context, String downloadUrl,
			File saveFile, long totalLength, long sum)
			throws IOException, Exception {
		Helpers.createNewFile(saveFile);
		long totalSize = sum;
		URL url = new URL(downloadUrl);
		HttpURLConnection httpConnection = (HttpURLConnection) url
				.openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
		httpConnection.setConnectTimeout(10 * 1000);
		httpConnection.setReadTimeout(20 * 1000);

		if (httpConnection.getResponseCode() == 404) {
			throw new RuntimeException("Response404");
		} else {
			InputStream is = httpConnection.getInputStream();
			FileOutputStream fos = new FileOutputStream(saveFile, false);
			byte[] buffer = new byte[4096];
			int readsize = -1;
			int old = 0;
			int value = 0;
			while (true) {
				if (isFinished) {
					break;
				}

				if (isStop) {
					break;
				}

				if (isPaused) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DownloadTask.progress = old = value = (int) (totalSize * 100 / totalLength);
					Logger.debug(value + " ,下载暂停。。。");
					if (delegate != null) {
						delegate.onProgressPause(value);
					}
					continue;
				}

				if ((readsize = is.read(buffer)) == -1) {
					break;
				}
				fos.write(buffer, 0, readsize);

				if (totalLength == -1) {
					continue;
				} else {
					totalSize += readsize;

					int currtn = (int) (totalSize * 100 / totalLength);
					if (currtn != old) {
						old = currtn;
						Logger.debug("下载百分比为：" + old);
						onProgressUpdate(old);
					}
				}
			}

			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}

			if (httpConnection != null) {
				httpConnection.disconnect();
			}

			return totalSize;
		}
	}

	/**
	 * @return the isPaused
	 */
	public static boolean isPaused() {
		return isPaused;
	}

	/**
	 * @param isPaused
	 *            the isPaused to set
	 */
	public static void setPaused(boolean isPaused) {
		// Takes effect at the next pass of a read loop, that is, after at most one buffer read or
		// one 500 ms sleep.
		DownloadTask.isPaused = isPaused;
	}

	/**
	 * @return the isStop
	 */
	public static boolean isStop() {
		return isStop;
	}

	/**
	 * @param isStop
	 *            the isStop to set
	 */
	public static void setStop(boolean isStop) {
		// The queue walk clears this after the current volume ends.
		DownloadTask.isStop = isStop;
	}
}

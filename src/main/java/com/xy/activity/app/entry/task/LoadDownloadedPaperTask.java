/*
 * Shows downloaded papers in a list and handles opening or deleting one. doInBackground takes a
 * Context, a Handler, the ListView and a FrameLayout, in that order, and queries the downloaded
 * papers. onPostExecute binds them to a DownProductAdapter and sends message -1. A click runs
 * LoadDownvolumeTask, which sends 1 before querying and -1 after, then lays a DownloadExtListView
 * over the container. A long click offers deletion, which removes the paper's folder, its database
 * rows, its cached "downloads" entries and its adapter row, then sends message 4 to the activity's
 * handler.
 */
package com.xy.activity.app.entry.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.xy.activity.R;
import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.adapter.DownProductAdapter;
import com.xy.activity.app.entry.handler.DownloadHandler;
import com.xy.activity.app.entry.widget.DownloadExtListView;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class LoadDownloadedPaperTask extends
    AsyncTask<Object, Integer, Object> {

    private Context context;
    private Handler handler;
    private ListView paperListView;
    private FrameLayout container;
    private CacheManager cacheManager;

    public LoadDownloadedPaperTask() {
        super();
        this.cacheManager = (CacheManager) InstanceFactory.getInstance()
                .getInstance(DefaultCacheManager.class);
    }

    /**
     * The four parameters are stored in fields because onPostExecute and the inner task reuse
     * them.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected Object doInBackground(Object... params) {
        context = (Context) params[0];
        handler = (Handler) params[1];
        paperListView = (ListView) params[2];
        container = (FrameLayout) params[3];
        List list = DownloadHandler.getInstance().queryDownloadedPaper();
        return list;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        final DownProductAdapter adapter = new DownProductAdapter(context,
                (List<Paper>) result, paperListView);
        paperListView.setAdapter(adapter);
        // Sent after the adapter is set, so the handler can react to the list being filled.
        handler.sendEmptyMessage(-1);

        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Paper downPaper = (Paper) adapter.getItem(position);
                Object[] objs = { downPaper };
                new LoadDownvolumeTask().execute(objs);
            }
        });

        paperListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        final Paper downPaper = (Paper) adapter
                                .getItem(position);
                        // The chosen item is matched by its text; only the delete entry acts, and
                        // the other entry just closes the dialog.
                        final String[] items = { "删除", "取消" };
                        new AlertDialog.Builder(context).setTitle(
                                R.string.pleaseSelect).setItems(items,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        if (items[which].equals("删除")) {
                                            final ProgressDialog progress = Helpers
                                                    .showProgressDialog(
                                                            context,
                                                            R.string.tip,
                                                            R.string.deleting);
                                            // Deletion runs on a worker thread while the progress
                                            // dialog is shown.
                                            new Thread() {
                                                public void run() {
                                                    // Each paper's files live under
                                                    // DOWNLOAD_CENTER/paperId, and that directory is
                                                    // removed with Helpers.deleteDir.
                                                    File f = new File(
                                                            FileDirProvider.DOWNLOAD_CENTER
                                                                    + "/"
                                                                    + downPaper
                                                                            .getId());
                                                    Helpers.deleteDir(f);

                                                    // A Download with only the paper id set serves as
                                                    // the filter passed to deleteVolumels.
                                                    Download d = new Download();
                                                    d.setPaperId(downPaper
                                                            .getId());

                                                    DownloadHandler
                                                            .getInstance()
                                                            .deleteVolumels(d);
                                                   
                                                    @SuppressWarnings({ "unchecked"})
                                                    List<Download> downloads = (List<Download>)
                                                            cacheManager.getCachePool().get("downloads");
                                                    // The cached list may be absent. Entries are removed
                                                    // through the iterator, which allows removal during
                                                    // traversal without a
                                                    // ConcurrentModificationException.
                                                    if(downloads != null){
													Iterator<Download> iterator = downloads
															.iterator();
													while (iterator.hasNext()) {
														Download p = iterator
																.next();
														if (p.getPaperId() == d
																.getPaperId()) {
															iterator.remove();
														}
													}
                                                    }
                                                    // The cast requires the context to be a
                                                    // DownloadCenterActivity; message 4 goes to that
                                                    // activity's handler.
                                                    adapter.removeProduct(downPaper
                                                            .getId());
                                                    ((DownloadCenterActivity) context)
                                                            .getHandler()
                                                            .sendEmptyMessage(4);

                                                    // A looper is prepared so this thread can run the
                                                    // dialog cancel; it is quit before loop so the
                                                    // thread ends.
                                                    Looper.prepare();
                                                    progress.cancel();
                                                    Looper.myLooper().quit();
                                                    Looper.loop();
                                                }
                                            }.start();
                                        }
                                    }
                                }).create().show();
                        return true;
                    }
                });
    }

    /**
     * Loads one paper's downloaded volumes. Message 1 is sent from the background thread before
     * the query, and -1 after it, in onPostExecute.
     */
    @SuppressWarnings("rawtypes")
    class LoadDownvolumeTask extends
            AsyncTask<Object, Integer, Object> {

        private Paper downPaper;
        private ListView volumeList;

        @Override
        protected Object doInBackground(Object... params) {
            handler.sendEmptyMessage(1);
            downPaper = (Paper) params[0];
            List list = DownloadHandler.getInstance().queryDownloadVolumels(
                    downPaper);
            return list;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            handler.sendEmptyMessage(-1);
            DownloadExtListView child = new DownloadExtListView(context,
                    container, downPaper, (List<Download>) result);
            // The volume view is stacked on the container and the first child is hidden with GONE
            // rather than removed, so it can be made visible again.
            container.addView(child);
            container.getChildAt(0).setVisibility(View.GONE);
        }
    }
}

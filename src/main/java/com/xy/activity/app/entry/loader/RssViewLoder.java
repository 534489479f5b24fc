/*
 * Shows the user's subscriptions in a cover-flow carousel on top of the loader's parent, and lets
 * the user open an issue, unsubscribe or download from it. loader() creates a content displayer
 * whose web client opens and closes a progress dialog and, when a page finishes, calls a page
 * script with a file server chosen from the linked network. It then wires tap and long-press
 * handlers, fills the adapter from rssHandler and adds the view in front. Taps resolve a paper id
 * and a volume id and start a LoadDefautlPlateDataTask. onResume prepends newer records to the
 * list, and uiDelegate's back action restores the container's first child.
 */
package com.xy.activity.app.entry.loader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.adapter.RssAdapter;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.DownloadHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.task.DownloadTipTask;
import com.xy.activity.app.entry.task.LoadDefautlPlateDataTask;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.app.entry.widget.CoverFlow;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.List;

public class RssViewLoder extends AbstractViewLoader {
	/**
	 * Created on the first getInstance() call and reused after that.
	 */
	private static RssViewLoder instance;
	private RssViewLoder() {
	}

	public static RssViewLoder getInstance() {
		return instance != null ? instance : (instance = new RssViewLoder());
	}
    CoverFlow rssCoverFlow ;
    View rssContentView;
    Button backBtn;
    RssAdapter adapter;
    List<Rss> rsses;
	public void loader() {
		// A new displayer is created on every loader() call, and both the web client below and
		// uiDelegate act on this field.
		contentDisplayer =new ContentDisplyer(context , uiDelegate);
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Helpers.closeProgress();
					 contentDisplayer.callback();
						// Pick the file server matching the current carrier network
						String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
						String net = AppNet.getLinkedNet();
						if(net.contains("ctc")){
							fileServer = ServerURLProvider.CDMA_FILE_SERVER;
						}else if(net.contains("cuc")){
							fileServer = ServerURLProvider.EVDO_FILE_SERVER;
						}
					// Calls the loaded page's getsrc function with the chosen server, so the page
					// must define that function.
					contentDisplayer.loadUrl("javascript:getsrc('"+fileServer+"')");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Helpers.showProgress();
			}
		});

		rssContentView = LayoutInflater.from(context).inflate(R.layout.rss, null);
		RelativeLayout rssTop = (RelativeLayout) rssContentView.findViewById(R.id.rssTitle);
		rssTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		rssCoverFlow = (CoverFlow) rssContentView.findViewById(R.id.rss_cf);
		rssCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				Helpers.showProgress();
				// Lookups run off the UI thread. On the early-return path below, this thread also
				// closes the progress dialog opened above.
				new Thread(){
					public void run() {
						// arg2 is final so this thread reads the item at the tapped position.
						Rss rss =  (Rss) rssCoverFlow.getAdapter().getItem(arg2);
						Object[]objs = new Object[4];
						if (rss.getVolumelId() != null && !rss.getVolumelId().trim().equals(""))
						{
							objs[0]= context;
							objs[1]= rss.getId();
							objs[2]= contentDisplayer;
							objs[3]= rss.getVolumelId();
						}
						// No volume on the subscription: fall back to the paper's current version
						else {
							Paper tmp = new Paper();
							tmp.setId(rss.getId());
							Paper paper = PaperHandler.getInstance().query(tmp);
							objs[0]= context;
							objs[1]= paper.getId();
							objs[2]= contentDisplayer;
							objs[3]= paper.getVersionId();
						}
						// Without a usable id in objs[3], no task runs. For example, a
						// subscription with a blank volume whose paper has an empty version id
						// ends here.
						if (objs[3] == null || objs[3].toString().trim().equals(""))
						{
							Helpers.closeProgress();
							return;
						}
						LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
						task.execute(objs);

						// Record the user action
						try {
							Action action = new Action();
							// The action is recorded after the task starts. A failure to save it
							// is only printed and does not affect loading.
							action.setActionId("1002");
							action.setProductId(objs[1]+ "");
							action.setProduct(rss.getName());
							ActionHandler.getInstance().save(action);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					};
				}.start();

			}
		});
		// Returning true consumes the long press, so the tap listener does not also fire for it.
		rssCoverFlow.setOnItemLongClickListener(new   AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				Rss rss = (Rss) rssCoverFlow.getAdapter().getItem(arg2);
				final String paperId = rss.getId() + "";
				final String volumelId = rss.getVolumelId();
				// The handler below compares the chosen label with the first two entries. The
				// third entry matches neither branch, so choosing it only closes the dialog.
				final String[] names = {"\u53d6\u6d88\u5173\u6ce8","\u4e0b\u8f7d","\u53d6\u6d88"};
				new AlertDialog.Builder(context)
			     .setTitle(R.string.pleaseSelect)
			     .setItems(names, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String n = names[which];
						if (n.equals("\u53d6\u6d88\u5173\u6ce8"))
						{
							
							// The item is read again by position because the dialog click comes
							// later than the long press. A null item only refreshes the carousel.
							Rss rss =  (Rss) rssCoverFlow.getAdapter().getItem(arg2);
							if (rss == null) {
								 ((RssAdapter)rssCoverFlow.getAdapter()).notifyDataSetChanged();
							}
							else {
								Logger.debug("cilck name :"+rss.getName());
								// Deletes from storage first, then removes the same position from
								// the adapter and redraws the carousel.
								rssHandler.delete(rss);
								((RssAdapter)rssCoverFlow.getAdapter()).remove(arg2);
								((RssAdapter)rssCoverFlow.getAdapter()).notifyDataSetChanged();
							}
						}
						else if (n.equals("\u4e0b\u8f7d"))
						{
							Helpers.showProgress();
							new Thread(){
								public void run() {
									Download d = new Download();
									// Both ids must be numeric; a null or blank volume id closes
									// the progress dialog and nothing is downloaded.
									try {
										d.setPaperId(Integer.parseInt(paperId));
										d.setVolumelId(Integer.parseInt(volumelId));
									} catch (NumberFormatException e) {
										Helpers.closeProgress();
										return;
									}
									// A non-null result means a download record already exists for
									// this paper and volume pair, so only a toast is shown.
									d = DownloadHandler.getInstance().query(d);
									// Looper.prepare gives this worker thread a message queue, so
									// it can show a Toast and start the task. loop() then keeps
									// the thread processing messages.
									Looper.prepare();
									if (d != null)
									{
										Helpers.closeProgress();
										Toast.makeText(context, "\u4e0b\u8f7d\u4e2d\u5fc3\u5df2\u5b58\u5728\u8be5\u671f\u520a\u3002", 2000).show();
										Looper.loop();
									}
									else {
										// The ids are passed as their original strings, and slot 3
										// stays null.
										Object[] objs = new Object[4];
										objs[0]= context;
										objs[1]= paperId;
										objs[2]= volumelId;
										DownloadTipTask taskDownloadTip=new DownloadTipTask();
										taskDownloadTip.execute(objs);
										Looper.loop();
									}
								};
							}.start();
							
						}
					}
			    	   
			     }).create().show();
				return true;
			}
			
		});
		// The first fill uses queryAllByPaper, while onResume reloads an empty list with queryAll.
		rsses = rssHandler.queryAllByPaper();
		adapter = new RssAdapter(context,rsses,rssCoverFlow);
		rssCoverFlow.setAdapter(adapter);
		// Starts on the middle card: 7 items give 7 / 2 = 3, the fourth card. Negative spacing
		// makes neighbouring cards overlap by 45 pixels.
		rssCoverFlow.setSelection(adapter.getCount()/2);
		rssCoverFlow.setSpacing(-45);

		backBtn = (Button) rssContentView.findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes only this view from parent. The singleton keeps its list and adapter for
				// the next loader() call.
				parent.removeView(rssContentView);
			}
		});

		parent.addView(rssContentView);
		// Brought to the front so it draws above the views parent already held.
		parent.bringChildToFront(rssContentView);
	}

	private   RssHandler rssHandler = RssHandler.getInstance();
	@Override
	protected void onResume() {
		if (rsses == null || rsses.size() == 0)
		{
			rsses = rssHandler.queryAll();
		}
		else {
			int count = rssHandler.getCount();
			// A stored count no larger than the list size returns early. For example, 5 stored
			// rows and 5 listed items leave the carousel untouched.
			if (count <= rsses.size())
			{
				return ;
			}
			// Rows after the first entry's _id are inserted one at a time at index 0, so the last
			// fetched row ends up first. Fetched [A, B] gives [B, A, old entries].
			List<Rss> tempListRss = rssHandler.queryRssAfter_id(rsses.get(0).get_id());
			if (tempListRss != null && tempListRss.size() > 0)
			{
				for (Rss tmp : tempListRss)
				{
					rsses.add(0, tmp);
				}
			}
		}
		
		// adapter is null until loader() has run, and then only rsses is updated.
		if (rsses != null && rsses.size() > 0 && adapter != null)
		{
			adapter.setListRss(rsses) ;
			adapter.notifyDataSetChanged();
			rssCoverFlow.setSelection(adapter.getCount()/2);
			rssCoverFlow.setSpacing(-45);
		}
	}

	private ContentDisplyer contentDisplayer;

	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		public void onScaleClick() {

		}

		public void onBackClick(Context c) {
			// Expects a FrameLayout cached under "container". Child 0 is made visible and focused
			// again, and the last (topmost) child is removed after the displayer is released.
			FrameLayout container = (FrameLayout)cacheManager.getCachePool().get("container");
			
			if (container.getChildAt(0) != null)
			{
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount()-1);
			}
		}

	};
	 
}

/*
 * Shows a downloaded newspaper volume offline. onCreate reads the paper, volume and plate ids from
 * the intent, copies them into Global and places a ContentDisplyer in the container. It then
 * starts DisplayTask, which parses the volume's plate XML in the background. Its onPostExecute
 * fills the volume and plate pickers and installs a ContentDelegate that turns clicks and seek-bar
 * moves into loadUrl calls for local HTML files. Picking another volume runs SearchPlateTask,
 * which rewrites the shared plateList, volumelId and platePos. The progress dialog is shown and
 * hidden only through messages to the handler.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.DownloadHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Article;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.db.bean.Volumel;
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

public class OfflineDisplayActivity extends Activity {
	
	private Context context;
	
	private FrameLayout container; 	
	private ContentDisplyer displayer;
	
	private ProgressDialog mProgressDialog;
	
	
	public static String currentLoadUrl = null;

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread. what 1 shows the dialog and what 0 cancels it, so callers on any thread reach
	 * the dialog only on that thread, in the order they posted.
	 */
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// A dialog that exists but is hidden is shown again; otherwise a new one is built
				// through Helpers.
				if(mProgressDialog != null && !mProgressDialog.isShowing()){
					mProgressDialog.show();
				}else{
					mProgressDialog = Helpers.showProgressDialog(context,R.string.tip, R.string.loading);
				}
				break;
			case 0:
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.cancel();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		
		
		context = this;
		// Paired with the remove in onDestroy, so the registry holds this activity only while it
		// lives.
		InstanceFactory.getInstance().add(this);
		
		// An action extra of 1 switches the read status to offline; onDestroy sets it back to
		// online whatever the extra was.
		int action = getIntent().getIntExtra("action",0);
		if(action == 1)
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		
		// Stores the screen size in the shared Resolution singleton for other code to read.
		Resolution.getInstance().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
		
		
		container  = (FrameLayout) findViewById(R.id.welcomeFrame);
		// A DefaultCacheManager is created and registered when none exists yet, and the
		// container is put in its cache pool.
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		if(cacheManager==null){
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
		cacheManager.getCachePool().put( "container", container);
		
		Intent  intent = getIntent();
		// plateId carries a plate position, parsed later in setValues; paperId and volumelId must
		// be numeric, or the parseInt calls below throw and onCreate fails.
		String paperId =  intent.getStringExtra("paperId");
		String volumelId =  intent.getStringExtra("volumelId");
		String platePos =  intent.getStringExtra("plateId");
		
		Global.productId =  Integer.parseInt(paperId);
		Global.volumeId  =  Integer.parseInt(volumelId);
		
		// The two -1 sizes are MATCH_PARENT, so the displayer fills the frame.
		displayer = new ContentDisplyer(this,uiDelegate);	
		container.addView(displayer,-1,-1);
		
		// Page start shows progress and page finish hides it, so each plate load is covered by the
		// dialog.
		displayer.getWebView().setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeProgress();
				Logger.debug("offline display activity page finished");
				
				// CDMA is the default; a linked net name containing "cuc" switches to EVDO, and
				// "ctc" or any other name keeps CDMA.
				String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fileServer = ServerURLProvider.EVDO_FILE_SERVER;
				}
				
				// Runs only after the page has loaded, so the page's getsrc function exists when
				// the server string is passed to it.
				displayer.loadUrl("javascript:getsrc('" + fileServer + "')");
				displayer.callback();
				
				// -1 means no pending plate selection; resetting it keeps later page loads from
				// applying the same selection again.
				if(defaultpos!=-1){
					displayer.setNameSelection(defaultpos);
					defaultpos = -1;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}
		});

		// The order matters: doInBackground reads indexes 0 to 3 as context, paperId, volumelId
		// and platePos.
		Object[] objs = {this,paperId,volumelId,platePos};
		DisplayTask task = new DisplayTask();
		task.execute(objs);
	}
	/**
	 * Open Progress Dialog
	 */
	public void showProgress() {
		// The close message is queued first, so the handler handles close and then show in that
		// order.
		closeProgress();
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	/**
	 * Close the progress dialog
	 */
	public void closeProgress(){
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press hides progress and toolbars before default handling, so the back key
		// still reaches super and closes the activity.
		closeProgress();
		if(displayer != null){
			displayer.closeToolbars();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReadFactory.getInstance().setStatus(context, ReadStatus.online);
		InstanceFactory.getInstance().remove(this);
	}
	
	
	/**
	 * Back in the displayer finishes the activity; the scale button has no effect here.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {
			
		}
		
		@Override
		public void onBackClick(Context context) {
			finish();
		}
	}; 
	private boolean once = true;
	/**
	 * Plate index to select after the next page finishes loading; -1 means none.
	 */
	private int defaultpos = -1;
	/**
	 * Parses the volume in the background and wires the displayer on the main thread. Its fields
	 * outlive the task run because the delegate and SearchPlateTask keep reading and replacing
	 * them.
	 */
	private class DisplayTask extends AbstractAsyncTask<Object, Integer, Map<String,Object>>{
		private Context context;
		private String paperId;
		private String volumelId;
		private String platePos;
		private List<Plate> plateList;
		private List<Volumel> volumelList;
		/**
		 * Holds the name of the volume whose id matches volumelId, or "-1" until a match is found.
		 */
		private String defaultVolumel = "-1";
		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			context  =  (Context) params[0];
			paperId  =   params[1].toString();
			volumelId=   params[2].toString();
			platePos =   params[3].toString();
			
			Map<String,Object> data = logicPlate(context,paperId,volumelId);
			
			return data;
		}
		
		/**
		 * zip file contain html and xml , if success, return 1 ,else return 0
		 * @param context
		 * @param srcUrl
		 * @return
		 */
		private int logicRegion(Context context,String srcUrl){
			int result = 0;
			String path = FileDirProvider.CACHE;
			try {
				Logger.debug("download region files url is : " + srcUrl );
				String downloadAbsoultPath =  Helpers.unZipRegionFile(srcUrl,path);
				if(downloadAbsoultPath.endsWith(Helpers.getFileNameFromUrl(srcUrl)))
					result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		private Map<String,Object> logicPlate(Context context, String paperId,String volumelId){
			// For example, paperId "12" and volumelId "340" give DOWNLOAD_CENTER/12/340.xml.
			String path =  FileDirProvider.DOWNLOAD_CENTER+"/"+paperId+"/"+volumelId+".xml";
			
			Map<String,Object> map;
			try {
				InputStream  is =  new FileInputStream(new File(path));
				map = ParseFactory.getInstance().parsePlateIS(is);
				if(is!=null)
					is.close();
				// When the XML names no volumes, the list is built from this paper's download
				// records, with only id and name set on each Volumel.
				if(map.get("listVolumel") ==  null){
					Paper p = new Paper();
					p.setId(Integer.parseInt(paperId));
					List<Download> downloads = DownloadHandler.getInstance().queryDownloadVolumels(p);
					List<Volumel> listVolumel = new ArrayList<Volumel>();
					for(Download d:downloads){
						Volumel v = new Volumel();
						v.setId(d.getVolumelId());
						v.setName(d.getVolumelName());
						listVolumel.add(v);
					}
					map.put("listVolumel", listVolumel);
				}
				return map;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing file or a read or parse error yields an empty map, which onPostExecute
			// treats as no file.
			map = new HashMap<String, Object>();
			return map;
		}
		
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// On null or empty data the user sees a no-file dialog, and its single button closes
			// the activity.
			if(result == null || result.size() == 0 ){
				closeProgress();
				Helpers.showDialog(context,R.string.tip,R.string.noneFile, new int[]{R.string.sure}, new DialogInterface.OnClickListener[]{
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							closeProgress();
							finish();
						}
				}});
				return ;
			}
				
			// Raises the displayer above the container's other children.
			container.bringChildToFront(displayer);
			
			volumelList  = (List<Volumel>) result.get("listVolumel");
			if(volumelList!= null){
				List<String> versions = new ArrayList<String>();
				for(int i = 0 ; i<volumelList.size();i++){
					Volumel v = volumelList.get(i);
					versions.add(v.getName());
				}
				displayer.setVolumeNames(versions);
				// The first volume is selected and supplies the publish date. The loop then moves
				// the selection to the volume matching volumelId; for example, ids [341, 340] with
				// volumelId "340" select index 1.
				displayer.setVolumeSelection(0);
				Global.volumePublishDate = volumelList.get(0).getPublishDate();
				for(int i = 0 ; i<volumelList.size();i++){
					Volumel v = volumelList.get(i);
					if(v.getId() == Integer.parseInt(volumelId)){
						defaultVolumel = v.getName();
						displayer.setVolumeSelection(i);
						break;
					}
				}
			}
			
			plateList  = (List<Plate>) result.get("listPlates");
			setValues();
		}
		/**
		 * Labels each plate as "name subjectName" and collects its region flag for the displayer.
		 * The seek bar max is size-1, so progress maps to plate indexes 0 to size-1, and the plate
		 * at platePos is loaded. A null or empty list shows the bundled error page instead.
		 */
		private void setValues() {
			
			if(plateList!=null && plateList.size()>0){
				
				List<String> names = new ArrayList<String>();
				List<Integer> magics = new ArrayList<Integer>();
				for( int i = 0 ; i<plateList.size();i++){
					Plate p =plateList.get(i);
					names.add(p.getName()+" "+p.getSubject().getName());
					
					magics.add(p.getIsExistRegion());
				}
				displayer.setPlateNames(paperId,names,magics);
				displayer.setNameSelection(0);
				ContentDisplyer.ContentDelegate  contentDelegate  = new ContentDisplyer.ContentDelegate() {
 
					@Override
					public void onPlusClick() {
						// Plus and minus both reload the plate at the seek bar's current progress.
						showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onMinusClick() {
						showProgress();
						loadUrl(displayer.getSeekBar().getProgress());
					}
					@Override
					public void onStartSeekDrag() {
						Logger.debug("on start seek drag.");
						if(displayer!=null){
							displayer.showSummary();
						}
						changeSummaryContent(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onStopSeekDrag() {
						showProgress();
						Logger.debug("on stop seek drag.");
						if(displayer!=null){
							displayer.closeSummary();
						}
						loadUrl(displayer.getSeekBar().getProgress());
					}

					@Override
					public void onSeekDraging(int progress) {
						changeSummaryContent(progress);
					}
					
					// Clamps to the last plate and shows a 1-based page number, so position 3
					// shows "4". With 5 summary views and 3 articles, 3 title lines are filled and
					// the other 2 are cleared.
					private void changeSummaryContent(int position){
						if(position>=plateList.size()){
							position = plateList.size()-1;
						}
						displayer.getSummaryTitle().setText(plateList.get(position).getName()
								+" "+ plateList.get(position).getSubject().getName());
						displayer.getCurrentPage().setText(position+1+"");
						
						TextView[] summary = displayer.getSummary();
						
						List<Article> articles =  plateList.get(position).getListArticles();
						if(articles==null  || articles.size()==0){
							summary[0].setText(plateList.get(position).getSubject().getName());
							return ;
						}
						int sum = 0;
						if(summary.length>articles.size()){
							sum = articles.size();
						}else{
							sum = summary.length;
						}
						for(TextView view:summary){
							view.setText("");
						}
						for(int i = 0 ; i<sum;i++){
							TextView v = summary[i];
							Article a = articles.get(i);
							if(a!=null){
								v.setText("> "+a.getTitle());
							}
						}
						
					}
					
					@Override
					public void onVersionClick(int position) {
						showProgress();
						Volumel v =  volumelList.get(position);
						Global.volumeId = v.getId();
						Object[] objs = {context,paperId,v};
						new SearchPlateTask().execute(objs);
					}

					@Override
					public void onNameClick(int position) {
						loadUrl(position);
					}
					
					@Override
					public void onRssClick() {
						// Asks for confirmation first. On OK, the database lookups run on a new
						// thread, and the paper is followed only when no Rss row with its id
						// exists yet.
						Helpers.showDialog(context,R.string.tip,R.string.rssSure,new int[] {R.string.sure,R.string.cancel},new DialogInterface.OnClickListener[] {
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Helpers.showProgress();
									
									new Thread(){
										public void run() {
											// save rss message
											Rss rss = new Rss();
											rss.setId(Integer.parseInt(paperId));
											Rss temp = RssHandler.getInstance().query(rss);
											Paper p = new Paper();
											p.setId(Integer.parseInt(paperId));
											p = PaperHandler.getInstance().query(p);
											if (temp != null) {	
												// Prepares a message queue on this worker thread,
												// which Toast needs before it can be created here.
												Looper.prepare();
												Helpers.closeProgress();
												Toast.makeText(context, "《"+p.getName()+"》" + "已关注!", Toast.LENGTH_SHORT).show();
												Looper.loop();
											} else{
												RssHandler.getInstance().add(rss);
											
												Looper.prepare();
												Helpers.closeProgress();
												Toast.makeText(context, "关注《"+p.getName()+"》成功！", Toast.LENGTH_SHORT).show();
												Looper.loop();
												
												//save user action
												try {
													String vName = "";
													// vName stays empty when no volume id, as a string,
													// equals volumelId.
													for(Volumel item:volumelList){
														if((item.getId()+"").equals(volumelId)){
															vName  = item.getName();
														}
													}
													Action action = new Action();
													action.setActionId("1001");
													action.setProductId(paperId);
													action.setProduct(p.getName());
													action.setVolume(vName);
													action.setVolumeId(volumelId);
													
													ActionHandler.getInstance().save(action);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										};
									}.start();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Logger.debug("cacel rss");
								}
							}
						});

					}
				};
				displayer.setContentDelegate(contentDelegate);
				displayer.getSeekBar().setMax(plateList.size()-1);
				displayer.getTotalPage().setText(plateList.size()+"");
				
				loadUrl(Integer.parseInt(platePos));
			}else{
				displayer.loadUrl("file:///android_asset/error.html");
			}
		}
		private void loadUrl(int position) {
			// Only a position equal to the size is clamped, to the last plate.
			if(position == plateList.size())
				position = plateList.size()-1;
			
			if(displayer!=null){
				int htmlType  =  Helpers.verifyFileType(plateList.get(position).getPath());
				Plate p =  plateList.get(position);
				String fileName = null;
				// verifyFileType result 0 selects ".htm" and anything else ".html"; for plate
				// "A01" with type 0 the file is "A01.htm".
				if(htmlType == 0){
					fileName = p.getName()+".htm";
				}else{
					fileName = p.getName()+".html";
				}
				
				  File f =  new File(FileDirProvider.DOWNLOAD_CENTER+"/"+paperId+"/"
						  	+volumelId+"/"+p.getId()+"/"+fileName);
				  // Falls back to a name with ".down" inserted before the first dot, so "A01.htm"
				  // becomes "A01.down.htm".
				  if(!f.exists()){
					  String prefix = fileName.substring(0,fileName.indexOf("."));
					  String suffix = fileName.substring(fileName.indexOf("."));
					  f = new File(FileDirProvider.DOWNLOAD_CENTER+"/"+paperId+"/"
							  	+volumelId+"/"+p.getId()+"/"+prefix+".down"+suffix);
				  }
				 
				  // Set to the last tried path even when that file does not exist.
				  Global.OFFLINE_LOAD_URL = f.getPath();
				// When neither file exists, the bundled error page is loaded.
				String url = f.exists() ? "file://"+f.getPath() : "file:///android_asset/error.html";
				Logger.debug("load url :"+url);
				
				displayer.loadUrl( url);
				displayer.setUrl(url);
				displayer.setPlate(p);
				
				// The paper name shown is replaced only when the plate carries a non-empty product
				// name.
				if(p.getProductName()!=null && !p.getProductName().equals("")){
					displayer.setPaperName(p.getProductName());
				}
			}
		}
		/**
		 * Reloads plates when the user picks another volume. It updates volumelId and the publish
		 * date only after a successful parse, so a failed parse keeps the current volume's paths.
		 */
		private class SearchPlateTask extends AsyncTask<Object, Integer, Map<String, Object>>{
			private Context context;
			private String id;
			private Volumel v;
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				context = (Context) params[0];
				id = params[1].toString();
				v = (Volumel) params[2];
				// Reads the chosen volume's XML under the same paper directory as logicPlate.
				String path =  FileDirProvider.DOWNLOAD_CENTER+"/"+id+"/"+v.getId()+".xml";
				try {
					InputStream  is =  new FileInputStream(new File(path));
					Map<String,Object> map = ParseFactory.getInstance().parsePlateIS(is);
					return map;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if(result!=null && result.size()!=0){
					// Sets platePos to "0" before setValues, so the new volume opens at its first
					// plate.
					volumelId = v.getId()+"";
					Global.volumePublishDate = v.getPublishDate();
					platePos = "0";
					if(plateList!=null)
						plateList.clear();
					plateList =  (List<Plate>) result.get("listPlates");
					setValues();
					// setValues already loads platePos, now the first plate; this loads the first
					// plate of the new volume again when it has plates.
					if(plateList!=null && plateList.size()>0)
						loadUrl(0);
				}else{
					// On failure the global volume id returns to the volume still shown, undoing
					// onVersionClick's change.
					Global.volumeId = Integer.parseInt(volumelId);
					closeProgress();
				}
			}
		}
	}
}

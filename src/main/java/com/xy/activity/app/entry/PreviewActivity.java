/*
 * Shows a preview of a remote publication inside a ContentDisplyer web view. onCreate installs the
 * displayer and a WebViewClient, then starts DisplayTask, which downloads a preview XML to a local
 * file, parses it into a map and refreshes a region archive when the file name kept in shared
 * preferences differs. Its onPostExecute fills volume and plate lists and calls setValues, which
 * wires the seek, button and name callbacks so that every plate change goes through loadUrl. The
 * progress dialog is only shown or hidden through messages to handler, and the static
 * LoadHotRegionTask.isPreview flag is set on creation and cleared when leaving via back.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.app.entry.task.LoadHotRegionTask;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Article;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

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

public class PreviewActivity extends Activity{

	private ProgressDialog mProgressDialog;
	private Context context;
	private FrameLayout container;
	private ContentDisplyer displayer;
	/**
	 * Message what 0 cancels the dialog if it is showing, what 1 shows it; any other value is
	 * ignored. Routing through this handler keeps dialog changes on the thread that created the
	 * activity.
	 */
	private Handler handler = new Handler() {

	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);

	            switch (msg.what) {
	                case 0: //close
	                {
	                    if (mProgressDialog != null && mProgressDialog.isShowing())
	                        mProgressDialog.cancel();
	                }
	                break;

	                case 1: //open
	                {
	                    try {
	                        // The dialog is created lazily on the first open request and reused
	                        // afterwards; a failure to show it is only printed so loading
	                        // continues.
	                        if (mProgressDialog != null && !mProgressDialog.isShowing())
	                            mProgressDialog.show();
	                        else if (mProgressDialog == null)
	                            mProgressDialog = Helpers.showProgressDialog(context, R.string.tip, R.string.loading);

	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	                break;
	            }
	        }

	    };
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Set before any loading starts; cleared only on the back key and in onBackClick.
			LoadHotRegionTask.isPreview = true;
			this.setContentView(R.layout.welcome_container);
			context = this;
			container = (FrameLayout) this.findViewById(R.id.welcomeFrame);
			displayer = new ContentDisplyer(this, uiDelegate);
			// Both -1 values are MATCH_PARENT, so the displayer fills the frame.
			container.addView(displayer, -1, -1);
			displayer.getWebView().setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// After each page load the dialog is closed, the page's getsrc script is given
					// the server address plus "/preview/", and the displayer callback runs.
					closeProgress();
					Logger.debug("page finished");
					String fileServer = Global.WENDAO_CUSTOMER_IP;
					displayer.loadUrl("javascript:getsrc('"+fileServer+"/preview/')");
					displayer.callback();
					// A pending position other than -1 is applied once and then reset, so later
					// page loads keep the user's own selection.
					if (defaultpos != -1) {
					    displayer.setNameSelection( defaultpos);
					    defaultpos = -1;
					}
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					showProgress();
				}
			});
			// The context is the only parameter and is read back as params[0] in doInBackground.
			Object[] objs = new Object[1];
			objs[0] = context;
			DisplayTask task = new DisplayTask();
			task.execute(objs);
		}
		private void showProgress() {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		private void closeProgress() {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK: {
		        	LoadHotRegionTask.isPreview = false;
		        	break;
			    }
	        }
	        // Back is not consumed, so the default handling still finishes the activity.
	        return super.onKeyDown(keyCode, event);
	    }
		private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
			public void onScaleClick() {
			}

			public void onBackClick(Context context) {
				LoadHotRegionTask.isPreview = false;
				PreviewActivity.this.finish();
			}
		};
		/**
		 * -1 means no pending selection for onPageFinished.
		 */
		private int defaultpos = -1;
		/**
		 * Replaced in DisplayTask.onPostExecute by the parsed volume's id.
		 */
		private String volumelId = "-1";
		private class DisplayTask extends AbstractAsyncTask<Object, Integer, Map<String, Object>>{
			/**
			 * Name of the first listed volume; it becomes a directory level in
			 * ExpressPlateTask.unZip and stays "-1" if the result has no volume list.
			 */
			private String defaultVolumel = "-1";
			private Context context;
			/**
			 * Stays 0 until onPostExecute sets it to 1, which makes loadUrl extract plates through
			 * ExpressPlateTask instead of building a URL directly.
			 */
			private int cache = 0;
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
			
				context = (Context) params[0];
				
				// An empty map from logicPlate skips the region check and makes onPostExecute do
				// nothing.
				Map<String, Object> data = this.logicPlate(context);
				if(data != null && data.size() > 0){
					//find the cache preference
					SharedPreferences preferences = context.getSharedPreferences(System.getProperty("cache_preference"),0);
					String regionSrc = preferences.getString("regionSrc", "");
					// The region archive is fetched when no name is stored or the stored name
					// differs from the URL's file name; the name is saved only on success, so a
					// failed download is retried on the next preview.
					if(regionSrc.equals("") || !regionSrc.equals(Helpers.getFileNameFromUrl(data.get("regionSrc").toString()))){
						int flag = logicRegion(context,data.get("regionSrc").toString());
						if(flag == 1){
							//is ok and put back to the preferences
							preferences.edit().putString("regionSrc", Helpers.getFileNameFromUrl(data.get("regionSrc").toString())).commit();
						}else{
							Logger.warn("download region src file failure.");
						}
					}
				}
				return data;
			}
			/**
			 * Returns 1 only when the path reported by unZipRegionFile ends with the URL's file
			 * name; any exception gives 0.
			 */
			private int logicRegion(Context context,String srcUrl){
				int result = 0;
				String path = FileDirProvider.CACHE;
				try {
					Logger.debug("download region files url is : "+srcUrl);
					String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl, path);
					if(downloadAbsoultPath.endsWith(Helpers.getFileNameFromUrl(srcUrl))){
						result = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			private Map<String, Object> logicPlate(Context context){
				
				// The shared manager is looked up first; if absent the singleton is registered so
				// later lookups reuse it.
				ConnectionManager connectionManager = (ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
				if(connectionManager == null){
					connectionManager = DefaultConnectionManager.getInstance();
					InstanceFactory.getInstance().add(connectionManager);
				}
				ConnectionHandler handler = connectionManager.getConnectionHandler();
				// The download and the parse share this fixed file, so if the request fails the
				// parse below reads whatever preview.xml was saved earlier.
				String path = FileDirProvider.DOWNLOAD + "/" + "preview" + ".xml";
				try{
					new File(path);
					InputStream in = handler.sendRequest(Global.WENDAO_CUSTOMER_SUC);
					Helpers.writeFile(in, path);
					if(in!=null){
						in.close();
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parse errors or a missing file fall through to an empty map, which callers treat
				// as no data.
				try{
					InputStream is = new FileInputStream(new File(path));
					Map<String, Object> data =ParseFactory.getInstance().parsePreviewIS(is);
					if(is!=null){
						is.close();
					}
					return data;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return new HashMap<String, Object>();
			}
			private List<Volumel> volumelList;
			private List<Plate> plateList;
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if(result == null || result.size() == 0){
					return;
				}
				PreviewActivity.this.container.bringChildToFront(displayer);
				
				// Set before setValues so its first loadUrl already takes the extraction branch.
				cache = 1;
				Volumel vl = (Volumel) result.get("volumel");
				PreviewActivity.this.volumelId =vl.getId()+"";
				volumelList = (List<Volumel>) result.get("listVolumel");
				if(volumelList != null){
					List<String> versions = new ArrayList<String>();
					for(int i = 0; i < volumelList.size(); i++){
						Volumel v = volumelList.get(i);
						versions.add(v.getName());
					}
					displayer.setVolumeNames(versions);
					// The first volume is selected, and its name and publish date become the
					// defaults used for extraction paths and by Global.
					displayer.setVolumeSelection( 0);
					
					defaultVolumel = volumelList.get(0).getName();
					Global.volumePublishDate = volumelList.get(0).getPublishDate();
				}
				plateList = (List<Plate>) result.get("listPlates");
				setValues();
			}
			/**
			 * Expects params in the order context, volume id, Volumel; it records the volume's
			 * publish date before loading, then replaces plateList and reloads plate 0.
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
					Global.volumePublishDate = v.getPublishDate();
					return DataFactory.getInstance().loadPlateDatas(context, id, v);
				}
				
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					if(result == null || result.size() == 0){
						return;
					}
					plateList.clear();
					plateList = (List<Plate>) result.get("listPlates");
					setValues();
					if(plateList != null && plateList.size() > 0){
						loadUrl(0);
					}
				}
			}
			/**
			 * Each plate name is shown as "name subject", with its isExistRegion value as the
			 * matching marker; with no plates the bundled error page is shown instead.
			 */
			private void setValues(){
				Logger.debug("set values");
				if(plateList != null && plateList.size() > 0){
					List<String> names = new ArrayList<String>();
					List<Integer> magics = new ArrayList<Integer>();
					for(int i = 0; i < plateList.size(); i++){
						Plate p = plateList.get(i);
						names.add(p.getName()+" "+p.getSubject().getName());
						magics.add(Integer.valueOf(p.getIsExistRegion()));
					}
					displayer.setPlateNames(null, names, magics);
					displayer.setNameSelection( 0);
					ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate(){

						// The minus, plus and stop-drag callbacks all reload the plate at the seek
						// bar's current position.
						public void onMinusClick() {
							showProgress();
							loadUrl(displayer.getSeekBar().getProgress());
						}

						public void onPlusClick() {
							showProgress();
							loadUrl(displayer.getSeekBar().getProgress());
						}

						/**
						 * @description : shows the summary panel for the current seek position
						 */
						public void onStartSeekDrag() {
							Logger.debug("on start seek drag.");
							
							if(displayer != null){
								displayer.showSummary();
							}
							
							changeSummaryContent(displayer.getSeekBar().getProgress());
						}

						public void onStopSeekDrag() {
							showProgress();
							Logger.debug("on stop seek drag.");
							
							if(displayer != null){
								displayer.closeSummary();
							}
							loadUrl(displayer.getSeekBar().getProgress());
						}

						public void onSeekDraging(int seekProgress) {
							changeSummaryContent(seekProgress);
						}
						
						public void onVersionClick(int seleced) {
						}

						public void onNameClick(int selected) {
							loadUrl(selected);
						}

						public void onRssClick() {
							Toast.makeText(context, "预览时不能加关注！", 200).show();
						}
						
						/**
						 * 拖动时修改summary的显示内容.
						 */
						private void changeSummaryContent(final int position){
							// Clamps the position to the last plate: with 5 plates a position of 7
							// shows plate index 4, and the page label reads 5 because it is
							// one-based.
							int newposition = 0;
							if(position >= plateList.size()){
								newposition = plateList.size() - 1;
							}else{
								newposition = position;
							}
							displayer.getSummaryTitle().setText(plateList.get(newposition).getName() + " " + plateList.get(newposition).getSubject().getName());
							displayer.getCurrentPage().setText((newposition+1)+"");
							
							TextView[] summary = displayer.getSummary();
							
							List<Article> articles = plateList.get(newposition).getListArticles();
							
							// Without articles only the first summary line gets the subject name
							// and the other lines keep their previous text.
							if(articles == null || articles.size() == 0){
								summary[0].setText(plateList.get(newposition).getSubject().getName());
							}else{
								// Fills at most as many lines as exist: 3 views and 5 articles
								// show the first 3 titles, 5 views and 2 articles show 2 and leave
								// 3 blank.
								int sum = 0;
                                if(summary.length > articles.size()){
                                    sum = articles.size();
                                }else{
                                    sum = summary.length;
                                }
								for(TextView view : summary){
								    view.setText("");
								}
								for(int i = 0; i < sum; i++){
								    TextView v = summary[i];
									Article a = articles.get(i);
									if( a != null){
										v.setText("> "+a.getTitle());
									}
								}
							}
						}
					};
					
					displayer.setContentDelegate(contentDelegate);
					displayer.isfrompreview = true;

					// The seek range is 0 to size-1 so a progress value is directly a plate index,
					// e.g. 0 to 4 for 5 plates.
					displayer.getSeekBar().setMax(plateList.size() - 1);
					displayer.getTotalPage().setText(plateList.size()+"");
					
					loadUrl(0);
				}else{
					displayer.loadUrl("file:///android_asset/error.html");
				}
			}
			/**
			 * A position equal to the list size is pulled back to the last plate; larger positions
			 * are not clamped here.
			 */
			private void loadUrl(int position){
				String url;
				if(position == plateList.size()){
					position = plateList.size()-1;
				}
				if(displayer == null)
					return;
				if(cache == 1){
					new ExpressPlateTask().execute(plateList.get(position));
				}else{
					//类型的验证，有htm或者html
					int htmlType = Helpers.verifyFileType(plateList.get(position).getPath());
					Plate p = plateList.get(position);
					if(htmlType == 0){
						url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
					}else{
						url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
					}
					
					displayer.loadUrl(url);
					displayer.setUrl(url);
					displayer.setPlate(p);
					
					Logger.debug("display product name : "+p.getProductName());
					if(p.getProductName() != null && !p.getProductName().equals("")){
						displayer.setPaperName(p.getProductName());
					}
				}
			}
			/**
			 * Extracts a plate archive off the UI thread and returns the extracted file's path, or
			 * null after printing any failure.
			 */
			private class ExpressPlateTask extends AsyncTask<Object, Integer, String>{
				private Plate p;
				@Override
				protected String doInBackground(Object... params) {
					p = (Plate) params[0];
					String zipUrl = p.getPath();
					String pName = p.getName();
					try {
						return unZip(zipUrl,pName);
					} catch (ConnectionException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					String s;
					String url;
					// A null path shows the bundled error page and leaves the displayer's previous
					// URL and plate in place.
					if(result == null){
						displayer.loadUrl("file:///android_asset/error.html");
					}else{
						// The local extracted file is displayed, while setUrl receives the .htm or
						// .html address built from the plate's source path.
						s = "file://" + result;
						displayer.loadUrl(s);
						
						//type confirm.
						//类型的验证，有htm或者html
						int htmlType = Helpers.verifyFileType(p.getPath());
						if(htmlType == 0){
							url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
						}else{
							url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
						}
						
						displayer.setUrl(url);
						displayer.setPlate(p);
						
						Logger.debug("display product name : "+p.getProductName());
						if(p.getProductName() != null && !p.getProductName().equals("")){
							displayer.setPaperName(p.getProductName());
						}
					}
				}
				private String unZip(String zipUrl,String pName) throws Exception{
					// Extracts into PREVIEW/download/<first volume name>/<plate id>, so plates
					// with different ids never share a directory.
					String parentUrl = FileDirProvider.PREVIEW + "/download/" + defaultVolumel + "/" + p.getId();
					return Helpers.unZipPlateFile(zipUrl, parentUrl,pName);
				}
			}
		}
}

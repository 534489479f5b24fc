/*
 * Loads one paper's volume list and plate list in the background, then shows them in a
 * ContentDisplyer and wires its controls. doInBackground takes four parameters in a fixed order: a
 * Context, the paper id, the displayer and the volume id. It stores the ids in Global, fetches the
 * data, refreshes the region source file when needed, and logs action "1002". onPostExecute slides
 * the displayer into the cached "container", fills the volume names, then calls setValues, which
 * fills the plate names and installs a delegate whose handlers route through loadUrl. loadUrl
 * checks reading permission, then shows a plate either through ExpressPlateTask (unzip to local
 * files) or as a direct URL. SearchPlateTask swaps in the plates of another volume, so plateList,
 * volumelList and paperInstance are state shared by all of these paths.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.factory.FunctionFactory;
import com.xy.activity.app.entry.factory.SettingFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Article;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadDefautlPlateDataTask extends
		AbstractAsyncTask<Object,Integer,Map<String,Object>>{
	
	private Context context;
	
	private String id;
	
	private ContentDisplyer displayer;
	
	private List<Plate> plateList;
	
	private List<Volumel>volumelList;
	
	private CacheManager cacheManager;
	
	/**
	 * Stays 1 until onPostExecute reads the cache setting. In loadUrl, 1 selects the
	 * download-and-unzip path; any other value loads the plate's URL directly.
	 */
	private int cache = 1;
	
	private String volumelId;
	
	private Paper paperInstance;

	/**
	 * Becomes the first volume's name once the list arrives, and is used as a folder name in
	 * ExpressPlateTask.unZip, so local plate files are grouped under that name.
	 */
	private String defaultVolumel = "-1";
	
	/**
	 * The cache manager's pool supplies the FrameLayout stored under "container", which
	 * onPostExecute needs.
	 */
	public LoadDefautlPlateDataTask() {
		this.cacheManager = (CacheManager)InstanceFactory
				.getInstance().getInstance(DefaultCacheManager.class);
	}
	
	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		Logger.debug("load default plate datas.");
		// Parameter positions are fixed: 0 Context, 1 paper id, 2 displayer, 3 volume id. The id
		// and the volume id must parse as integers, because they are stored in Global as ints.
		context = (Context)params[0];
		id = params[1].toString();
		Log.d("hu","id = "+id);
		displayer = (ContentDisplyer)params[2];
		volumelId = params[3].toString();
		Global.productId = Integer.parseInt(id);
		Global.volumeId = Integer.parseInt(volumelId);
		//获得该报的当前版的版面列表
		Map<String, Object> data = DataFactory.getInstance().loadDefaultPlateDatas(context, id,volumelId);
		// The region file is checked only when plate data came back; the map is expected to carry
		// a "regionSrc" URL.
		if(data != null && data.size() > 0){
			// 加载region
			SharedPreferences preferences = context.getSharedPreferences(System
					.getProperty("cache_preference"), Context.MODE_PRIVATE);
			String regionSrc = preferences.getString("regionSrc", ""); //获得已下载的src文件名
			//检查是否存在
			if(regionSrc.equals("") || !regionSrc.equals(Helpers.getFileNameFromUrl(data.get("regionSrc").toString()))){
				int result = DataFactory.getInstance().downloadRegionSrc(context, data.get("regionSrc").toString());
				// The name is saved only when the download returns 1, so a failed download is
				// retried on the next load.
				if(result == 1){
					//而且要下载成功.
					preferences.edit().
						putString("regionSrc", Helpers.getFileNameFromUrl(data.get("regionSrc").toString())).
						commit();
				}else{
				    Logger.warn("download region src file failure.");
				}
			}
		}
		//一并获得paper对象
		paperInstance = new Paper();
		paperInstance.setId(Integer.parseInt(id));
		// The queried record replaces the bare instance that only held the id; its name becomes
		// Global.productName and later decides which permission check applies.
		paperInstance = (Paper)PaperHandler.getInstance().query(paperInstance);
	    Global.productName = paperInstance.getName();
		// Failures while logging the action are caught so they cannot stop the plate data from
		// being returned.
		try{
			Action action = new Action();
			action.setActionId("1002");
			action.setProductId(Global.productId + "");
			action.setProduct(Global.productName);
			ActionHandler.getInstance().save(action);
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// On a null or empty result, only the progress indicator is closed and nothing is shown.
		if(result != null && result.size() !=0){
			FrameLayout container = (FrameLayout)cacheManager.getCachePool().get("container");
			// The displayer is added only when it is not already a child of the container, so
			// repeated loads reuse the same view.
			if(displayer.getParent() == null || (FrameLayout)displayer.getParent() != container){
				container.addView(displayer);
			}
			container.bringChildToFront(displayer);
			// onStop runs when the slide animation ends, which is after plateList is assigned
			// below, so the first plate loads once both lists are in place.
			Helpers.AnimCallback callback = new Helpers.AnimCallback(){

				public void onStop() {
					displayer.requestFocus();
					//加载第一个版面
					if(plateList != null && plateList.size() > 0){
						loadUrl(0);
					}
				}

				public void onStart() {
					Helpers.closeStatus();
				}

				public void onRepeat() {
				}
			};
			Helpers.startScrollLeftAnimation(context, container.getChildAt(0), displayer, callback);
			// Read on every successful load, so a settings change takes effect on the next paper
			// opened.
			cache = SettingFactory.getInstance().getCacheSetting();
			
			volumelList = (List<Volumel>)result.get("listVolumel");
			//设置版名称及版信息
			if(volumelList != null){
				List<String> versions = new ArrayList<String>();
				for(int i =0;i<volumelList.size();i++){
					Volumel v = volumelList.get(i);
					versions.add(v.getName());
				}
				displayer.setVolumeNames(versions);
				displayer.setVolumeSelection(0);
				// The first volume is preselected, and its name and publish date become the
				// defaults.
				defaultVolumel = volumelList.get(0).getName();
				Global.volumePublishDate = volumelList.get(0).getPublishDate();
			}
			
			plateList = (List<Plate>)result.get("listPlates");
			
			setValues();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void setValues(){
		if(plateList != null && plateList.size()>0){
			List<String> names = new ArrayList<String>();
			List<Integer> magics = new ArrayList<Integer>();
			for(int i =0;i<plateList.size();i++){
				Plate p = plateList.get(i);
				names.add(p.getName() + " " + p.getSubject().getName());
				magics.add(p.getIsExistRegion());
			}
			displayer.setPlateNames(id,names,magics);
			displayer.setNameSelection(0);
			
			ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate(){
                 // The plus and minus buttons both load the plate at the seek bar's current
                 // progress, since the seek bar has already moved by then.
                 public void onPlusClick(){
                	Helpers.showProgress();
                    loadUrl(displayer.getSeekBar().getProgress());   
                 }
                 public void onMinusClick(){
                	Helpers.showProgress();
                    loadUrl(displayer.getSeekBar().getProgress());   
                 }

				// Dragging shows a summary panel that previews the plate under the thumb; the
				// plate is loaded only when the drag stops.
				public void onStartSeekDrag() {
					Logger.debug("on start seek drag.");
					if(displayer != null){
						displayer.showSummary();
					}
					changeSummaryContent(displayer.getSeekBar().getProgress());
				}

				public void onStopSeekDrag() {
				    Helpers.showProgress();
					Logger.debug("on stop seek drag.");
					if(displayer != null){
						displayer.closeSummary();
					}
					loadUrl(displayer.getSeekBar().getProgress());
				}

				public void onSeekDraging(int progress) {
					changeSummaryContent(progress);
				}
				
				// A position past the end is clamped to the last plate. The page number shown is
				// 1-based, so position 2 displays "3".
				private void changeSummaryContent(int position){
					if(position >= plateList.size()){
						position = plateList.size() -1;
					}
					displayer.getSummaryTitle().setText(
							plateList.get(position).getName() + " " 
							+ plateList.get(position).getSubject().getName());
					displayer.getCurrentPage().setText(position + 1 + "");
					TextView[] summary = displayer.getSummary();
					//设置内容
					List<Article> articles = (List<Article>)plateList.get(position).getListArticles();
					// With no articles, the first summary view shows the subject name and the
					// other views keep their previous text.
					if(articles == null || articles.size() == 0){
						summary[0].setText(plateList.get(position).getSubject().getName());
						return;
					}
					// sum is the smaller of view count and article count. For example, 5 views and
					// 3 articles give sum 3: all five views are cleared and the first three get ">
					// title".
					int sum=0;
					if(summary.length > articles.size()){
						sum = articles.size();
					}else{
						sum = summary.length;
					}
					//先清空
					for(TextView view : summary){
						view.setText("");
					}
					for(int i=0;i<sum;i++){
						TextView v = summary[i];
						Article article = (Article)articles.get(i);
						if(article == null){
							continue;
						}
						v.setText("> "+article.getTitle());
					}
				}

				// A new volume updates paperInstance and Global before SearchPlateTask reloads the
				// plates; position indexes volumelList in the same order as the names set earlier.
				public void onVersionClick(int position) {
				    Helpers.showProgress();
					Volumel v = volumelList.get(position);
					if(paperInstance != null){
						paperInstance.setVersionId(v.getId()+"");
						paperInstance.setVersionName(v.getName());
					}
					Global.volumeId = v.getId();
					Global.volumeName = v.getName();
					Object[] objs = {context,id,v};
					new SearchPlateTask().execute(objs);
				}

				public void onNameClick(int position) {
					loadUrl(position);
				}

				@Override
				public void onRssClick() {
					// The listener array follows the button order, so the first listener handles
					// "sure" and the second handles "cancel".
					Helpers.showDialog(context, R.string.tip, R.string.rssSure, new int[]{R.string.sure,R.string.cancel},
							new DialogInterface.OnClickListener[]{
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,
										int which) {
									Helpers.showProgress();
									 // Database work runs off the UI thread. An existing Rss row
									 // with this paper id means the paper is already followed;
									 // otherwise a row named after the paper is added and action
									 // "1001" is logged.
									 new Thread(){
									    public void run(){
									    	Rss rss = new Rss();
									    	rss.setId(Integer.parseInt(id));
									    	Rss temp = (Rss)RssHandler.getInstance().query(rss);
									    	
									    	Paper p = new Paper();
									    	p.setId(Integer.parseInt(id));
									    	p = (Paper)PaperHandler.getInstance().query(p);
									    	
									    	rss.setName(p.getName());
									    	rss.setImgUrl(p.getLogoPath());
									    	if(temp != null){
									    		// Looper.prepare lets this worker thread show a
									    		// Toast; Looper.loop then keeps the thread running
									    		// its message queue after the toast.
									    		Looper.prepare();
									    		Helpers.closeProgress();
									    		Toast.makeText(context, "《"+p.getName()+ "》" +
											                "已关注!", Toast.LENGTH_SHORT).show();
									    		Looper.loop();
									    	}else{
									    		RssHandler.getInstance().add(rss);
									    		Looper.prepare();
									    		Helpers.closeProgress();
									    		Toast.makeText(context, "关注《"+p.getName()+ "》" +
												                "成功！", Toast.LENGTH_SHORT).show();
									    		try{
										    		 String vName = "";
										    		 // Finds the name of the volume whose id matches
										    		 // volumelId; vName stays "" if none matches.
										    		 for(Volumel item : volumelList){
										    			 if((item.getId() + "").equals(volumelId)){
										    				 vName = item.getName();
										    			 }
										    		 }
										    		Action action = new Action();
									    			action.setActionId("1001");
									    			action.setProductId(id + "");
									    			action.setProduct(p.getName());
									    			action.setVolume(vName);
									    			action.setVolumeId(volumelId + "");
									    			ActionHandler.getInstance().save(action);
									    		}catch(Exception e){
									    			e.printStackTrace();
									    		}
									    		Looper.loop();
									    	}
									    }
									 }.start();
								}
							},
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,
										int which) {
									Logger.debug("cacel rss");
								}
							}
							});
				}
            };
            displayer.setContentDelegate(contentDelegate);
            displayer.getSeekBar().setMax(plateList.size() - 1);
            displayer.getTotalPage().setText(plateList.size() + "");
		}else{
			//显示一个错误的ＨＴＭＬ.
			displayer.loadUrl("file:///android_asset/error.html");
		}
	}
	
	/**
	 * Index plateList.size() is clamped to the last plate. By default reading is allowed. For a
	 * paid paper matched by its fixed name, plates from index 1 use a dedicated check; for other
	 * paid papers, any index above 0 uses checkUserPermission. Index 0 is therefore free for both
	 * kinds.
	 */
	private void loadUrl(int position){
		//需要判断是否已付费，是否已登录等.
		if(position == plateList.size()){
			position = plateList.size() -1;
		}
		if(displayer != null){
			Permission permission = Permission.loginHasPermission;
			if(paperInstance != null 
					&& paperInstance.getPay()==1
					&& paperInstance.getName().trim().equals("大众证券报")
					&& position >= 1){//一版不需要付费
				permission = FunctionFactory.getInstance().checkDzzqbUserPermission(context);
			}else if(paperInstance != null && position > 0){
				if(paperInstance.getPay() == 1){
					permission =FunctionFactory.getInstance().checkUserPermission(context, paperInstance);
				}
			}
			// Each denied outcome shows its own toast, closes progress, resets the seek bar and
			// name selection to plate 0, and returns without loading or logging.
			if(permission == Permission.loginNoPermission){
				Toast.makeText(context, "您需要在付费后阅读！", 500).show();
				Helpers.closeProgress();
				displayer.getSeekBar().setProgress(0);
				displayer.setNameSelection(0);
				return;
			}else if(permission == Permission.none){
				Toast.makeText(context, "请在登录后阅读!", 500).show();
				Helpers.closeProgress();
				displayer.getSeekBar().setProgress(0);
				displayer.setNameSelection(0);
				return;
			}else if(permission == Permission.verifying){
				Toast.makeText(context, "正在验证阅读权限!", 500).show();
				
				Helpers.closeProgress();
				displayer.getSeekBar().setProgress(0);
				displayer.setNameSelection(0);
				return;
			}
			Plate p = plateList.get(position);
			// With cache 1 the plate is fetched and unzipped asynchronously. Otherwise the URL is
			// the path's directory plus the plate name, with ".htm" when verifyFileType returns 0
			// and ".html" otherwise. For example, path "h/a/p.zip" and name "A1" give
			// "h/a/A1.htm".
			if(cache == 1){
				 new ExpressPlateTask().execute(p);
			}else{
				String url;
				if(Helpers.verifyFileType(plateList.get(position).getPath()) == 0){
					url = plateList.get(position).getPath().substring(0,plateList.get(position).getPath().lastIndexOf("/")) + "/"+p.getName() + ".htm";
				}else{
					url = plateList.get(position).getPath().substring(0,plateList.get(position).getPath().lastIndexOf("/")) + "/"+p.getName() + ".html";
				}
				displayer.loadUrl(url);
				displayer.setUrl(url);
				displayer.setPlate(p);
				if(p.getProductName() != null && !p.getProductName().equals("")){
					displayer.setPaperName(p.getProductName());
				}
				}
				// Action "1003" is logged for every permitted load on either branch, before an
				// async load has finished.
				Action action = new Action();
				action.setActionId("1003");
				action.setProductId(id);
				action.setProduct(p.getProductName());
				action.setVolumeId(volumelId);
				action.setVolume(Global.volumeName);
				action.setPlateId(p.getId() + "");
				action.setPlate(p.getName());
				ActionHandler.getInstance().save(action);
			}
	}
	
	/**
	 * Resolves the plate into local files off the UI thread; any exception yields null, which
	 * onPostExecute turns into the error page.
	 */
	private class ExpressPlateTask extends AsyncTask<Object,Integer,String>{
		
		private Plate p;
		
		public ExpressPlateTask(){
			super();
		}
		
		@Override
		protected String doInBackground(Object... params) {
			p = (Plate)params[0];
			String zipUrl = p.getPath();
			String pName = p.getName();
			try {
				Logger.debug("p url : " +zipUrl);
			return unZip(zipUrl,pName);
			}catch(ConnectionException ce){
				ce.printStackTrace();
			}catch(IOException io){
				io.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null){
				displayer.loadUrl("file:///android_asset/error.html");
			}else{
				// The local unzipped file is displayed, while setUrl records the same
				// ".htm"/".html" address the direct branch would use, so both paths leave the
				// displayer with the same url.
				String s = "file://"+result;
				displayer.loadUrl(s); 
				String url;
				if(Helpers.verifyFileType(p.getPath()) == 0){
					url = p.getPath().substring(0,p.getPath().lastIndexOf("/")) + "/"+p.getName() + ".htm";
				}else{
					url = p.getPath().substring(0,p.getPath().lastIndexOf("/")) + "/"+p.getName() + ".html";
				}
				displayer.setUrl(url);
				displayer.setPlate(p);
				if(p.getProductName() != null && !p.getProductName().equals("")){
					displayer.setPaperName(p.getProductName());
				}
			}
		}
		
		/**
		 * Files go under DOWNLOAD/paperId/defaultVolumel/plateId, reading the outer id and
		 * defaultVolumel as they are when the task runs.
		 */
		private String unZip(String zipUrl,String pName)throws Exception{
			String parentUrl = FileDirProvider.DOWNLOAD + "/" +id + "/" +
			defaultVolumel + "/" + p.getId();
			return Helpers.unZipPlateFile(zipUrl,parentUrl,pName);
		}
		
	}
	
	/**
	 * Its own id and context fields shadow the outer ones; they are set from the parameters
	 * (context, paper id, Volumel).
	 */
	private class SearchPlateTask extends AsyncTask<Object,Integer,Map<String,Object>>{

		private String id;
		
		private Volumel v;
		
		private Context context;
		
		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			this.context = (Context)params[0];
			this.id = params[1].toString();
			this.v = (Volumel)params[2];
			// The publish date is updated before loading, so Global reflects the selected volume.
			Global.volumePublishDate = v.getPublishDate();
			return DataFactory.getInstance().loadPlateDatas(context, id, v);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// On an empty result the current plates and view stay as they are.
			if(result == null || result.size() == 0){
				return;
			}
			// The old list is cleared before the reference is replaced; setValues then rebuilds
			// the names, delegate and seek bar range for the new plates.
			plateList.clear();
			plateList = (List<Plate>)result.get("listPlates");
			setValues();
			if(plateList != null && plateList.size() > 0){
				loadUrl(0);
			}
		}
		
	}

}

/*
 * Loads the data behind one tapped hot region and then sends the user to the viewer that fits its
 * type. doInBackground reads six positional params into fields. It then gets the region's map from
 * DataFactory when the reader is online, picking preview or release data by the static isPreview
 * flag. Otherwise it parses an offline XML file and takes the entry keyed by the region id.
 * onPostExecute runs on the UI thread, reads those same fields and dispatches on mapRegion's
 * associateType. An empty type falls back to mapShadeContent's link or excel type; map, video,
 * image and text types each start an activity or a further task.
 */
package com.xy.activity.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.procotol.OfflineRegionActionProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 热区加载异步任务
 */
public class LoadHotRegionTask extends
		AsyncTask<Object, Integer, Map<String, Object>> {
	
	// 是否是查看预览版
	public static boolean isPreview = false;
	
	/**
	 * Region id; it keys the offline lookup, is passed to every follow-up task and is recorded in
	 * saved Actions.
	 */
	private String id;
	
	private float x;
	
	private float y;
	
	private String url;
	
	private String paperName;
	
	private Context context;
	
	/**
	 * 后台处理
	 */
	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		// Params must come in this order: context, region id, x, y, url, paper name; x and y are
		// parsed from their string form, so a non-numeric value throws NumberFormatException.
		context = (Context)params[0];
		id = params[1].toString();
		x = Float.parseFloat(params[2].toString());
		y = Float.parseFloat(params[3].toString());
		url = params[4].toString();
		paperName = params[5].toString();
		Map<String, Object> datas = null;
		// 判断是否为在线状态
		ReadStatus readStatus = ReadFactory.getInstance().getStatus();
		// Only ReadStatus.online uses DataFactory; every other status falls through to the offline
		// file.
		if(readStatus == ReadStatus.online){
			// 在线模式
			if(isPreview){
				// 查看预览版
				datas = DataFactory.getInstance().loadPreviewHotRegionDatas(context, id);
			}else{
				// 查看正式版
				datas = DataFactory.getInstance().loadHotRegionDatas(context, id);
			}
		}else{
			// 离线模式
			try {
				// The offline data path is derived by replacing each "htm" in the offline page URL
				// with "xml", so a path ending in "page.htm" becomes "page.xml".
				String path = Global.OFFLINE_LOAD_URL.replace("htm", "xml");
				InputStream is = new FileInputStream(new File(path));
				Map<String, Object> allDatas = (Map<String, Object>)OfflineRegionActionProtocol.getInstance().parse(is);
				// The parsed document is a map keyed by region id; an id missing from the file
				// leaves datas null.
				datas = (Map<String, Object>)allDatas.get(id);
				is.close();
			} catch (FileNotFoundException e) {
				// Read and parse failures are only printed, so datas stays null and onPostExecute
				// shows the toast.
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
	}
	
	/**
	 * 后台过程执行完毕后的过程
	 */
	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		// The progress indicator is closed before branching; the video, image and text branches
		// show it again before their own task starts.
		Helpers.closeProgress();
		// 分析得到的数据
		if(result == null || result.size() == 0){
			// A null or empty result tells the user this hot region cannot be viewed right now.
			Toast.makeText(context, "当前无法查看该热区！", 200).show();
		}else{
			// If the result has no "mapRegion" entry, nothing happens and no message is shown.
			Map<String, Object> mapRegion = (Map<String, Object>)result.get("mapRegion");
			if(mapRegion != null){
				Object associateTypeObj = mapRegion.get("associateType");
				Logger.debug("hot region associate type : " + associateTypeObj);
				Logger.debug("hot region id : " + mapRegion.get("region_id"));
				// A null or empty associateType marks a shade-content region whose kind is stored
				// in mapShadeContent instead.
				if(associateTypeObj == null || associateTypeObj.equals("")){
					// 判断是否为链接、Excel热区
					Map<String, String> mapShadeContent = (Map<String, String>)result.get("mapShadeContent");
					if(mapShadeContent != null){
						String type = mapShadeContent.get("shadeContent_type");
						// A missing type ends handling silently.
						if(type == null || type.equals("")){
							return;
						}
						// Lower-casing lets "Link" or "EXCEL" match.
						type = type.toLowerCase();
						if(type.equals("link")){
							// The link task receives the context, the shade content as its
							// address, and the region id.
							Object[] objs = { context, mapShadeContent.get("shadeContent_content"), id };
							new LinkHotRegionTask().execute(objs);
						}else if(type.equals("excel")){
							// 添加行为
							Action action = new Action();
							// Action id "1005" is also used by the map branch; only the region
							// text differs ("excel" here).
							action.setActionId("1005");
							action.setProductId(new StringBuilder(String.valueOf(Global.productId)).toString());
							action.setProduct(Global.productName);
							action.setRegionId(id);
							action.setRegion("excel");
							action.setPlate(Global.plateName);
							action.setPlateId(new StringBuilder(String.valueOf(Global.plateId)).toString());
							action.setVolumeId(new StringBuilder(String.valueOf(Global.volumeId)).toString());
							action.setVolume(Global.volumeName);
							// The action is saved before the activity starts, so the view is
							// recorded even if opening it fails.
							ActionHandler.getInstance().save(action);
							// excel文件热区
							Intent intent = new Intent(context, ExcelHotRegionActivity.class);
							// The shade content is the address the nested activity's WebView
							// loads.
							intent.putExtra("url", mapShadeContent.get("shadeContent_content"));
							context.startActivity(intent);
						}
					}
					return;
				}
				// Lower-cased for comparison; a type matching no branch below falls through and
				// nothing opens.
				String associateType = associateTypeObj.toString().toLowerCase();
				if(associateType.equals("googlemap")){
					//谷歌地图
					// 添加行为
					Action action = new Action();
					action.setActionId("1005");
					action.setProductId(new StringBuilder(String.valueOf(Global.productId)).toString());
					action.setProduct(Global.productName);
					action.setRegionId(id);
					// The map branch records the map host as the region instead of a region name.
					action.setRegion("http://ditu.google.cn");
					action.setPlate(Global.plateName);
					action.setPlateId(new StringBuilder(String.valueOf(Global.plateId)).toString());
					action.setVolumeId(new StringBuilder(String.valueOf(Global.volumeId)).toString());
					action.setVolume(Global.volumeName);
					ActionHandler.getInstance().save(action);
					// The map opened is a fixed address, not one taken from the region data.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://ditu.google.cn/maps?q=%E5%8D%97%E4%BA%AC%E5%B8%82&hl=zh-CN&ie=UTF8&ll=32.070356,118.807182&spn=0.171649,0.291481&sll=32.060255,118.796877&sspn=1.373338,2.331848&brcurrent=3,0x35b58c9b668dcd83:0x8ffbb60b79df1b06,0%3B5,0,0&hnear=%E6%B1%9F%E8%8B%8F%E7%9C%81%E5%8D%97%E4%BA%AC%E5%B8%82&t=m&z=12"));
					context.startActivity(intent);
					return;
				}
				if(associateType.equals("video") || associateType.equals("movies")){
					// 视频热区
					Helpers.showProgress();
					// Video and text tasks receive context, the whole result, page url, paper name
					// and region id.
					Object[] objs = { context, result, url, paperName, id };
					new VideoHotRegionTask().execute(objs);
					return;
				}
				if(associateType.equals("photos") || associateType.equals("image")){
					// 图片热区
					Helpers.showProgress();
					// The image task gets the tap coordinates instead of url and paper name; x and
					// y are boxed to Float.
					Object[] objs = { context, result, x, y, id };
					new ImageHotRegionTask().execute(objs);
					return;
				}
				if(associateType.equals("text") || associateType.equals("corpus")){
					// 文字热区
					Helpers.showProgress();
					Object[] objs = { context, result, url, paperName, id };
					new TextHotRegionTask().execute(objs);
				}
			}
		}
	}
	
	/**
	 * Excel Activity
	 */
	public static class ExcelHotRegionActivity extends Activity{
		/**
		 * This is a public static nested class, so the system can create it from the Intent in the
		 * Excel branch.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The WebView is created in code as the whole content view and shows the "url" extra.
			super.onCreate(savedInstanceState);
			WebView webView = new WebView(this);
			setContentView(webView);
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

}

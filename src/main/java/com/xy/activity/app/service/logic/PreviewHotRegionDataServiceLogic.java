/*
 * Fetches preview hot-region data for a volume id from the preview region action, writes it to the
 * hot-region cache file, then parses that file into a map. Unlike HotRegionDataServiceLogic, it
 * sends the request on every call and rewrites the file rather than reusing a cached copy. Parse,
 * IO or missing-file errors return an empty map.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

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

/**
 * 应用预览热点区域业务逻辑
 *
 */
public class PreviewHotRegionDataServiceLogic extends AbstractServiceLogic {

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static PreviewHotRegionDataServiceLogic instance = new PreviewHotRegionDataServiceLogic();
	
	private PreviewHotRegionDataServiceLogic() {
	}
	
	public static PreviewHotRegionDataServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		String volumelId = params.get(0).toString();

		/*
		 * 获取ConnectionManager对象
		 */
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(
					DefaultConnectionManager.class);
		if (cm == null) {
			cm = (ConnectionManager) DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		
		/*
		 * 下载热点区域Xml文件
		 */
		String fileDir = FileDirProvider.HOT_REGION_DATA_CACHE;
		String fileName = "/hot_region_" + volumelId + ".xml";
		// The directory and name pattern match HotRegionDataServiceLogic, so a preview fetch
		// overwrites the file that class reuses for the same id.
		String filePath = fileDir + fileName;
		try {
			//总是进行请求
			new File(filePath);

			List<String> urlParams = new ArrayList<String>();
			urlParams.add(volumelId);
				
			//部署URL
			String deployed = AppNet.getLinkedNet() + 
				"/wendao/nav/searchPreviewRegionAction.action?regionId=#";
			//urlParams作为deployed参数集合顺序填入替换掉deployed中的参数后作为请求地址
			String url = Helpers.combinaStr(deployed, urlParams);

			// If the request throws, writeFile is skipped and any file left by an earlier call is
			// parsed below instead.
			InputStream is = ch.sendRequest(url);
			//将热点区域XML文件写入缓存
			Helpers.writeFile(is, filePath);
			if (is != null) {
				//关闭输入流
				is.close();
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
		
		/*
		 * 解析热点区域XML文件，如果解析失败，则返回一个空的Map对象
		 */
		Map<String, Object> hotRegion = null;
		try {
			// Reads whatever is at the path after the download attempt; with no file there,
			// FileNotFoundException leads to the empty map.
			InputStream is = new FileInputStream(new File(filePath));
			hotRegion = ParseFactory.getInstance().parseHotRegionIS(is);
			if (is != null) {
				is.close();
			}
			// The parser's result is returned as it is, including null.
			return hotRegion;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		hotRegion = new HashMap<String, Object>();
		return hotRegion;
	}
	
}

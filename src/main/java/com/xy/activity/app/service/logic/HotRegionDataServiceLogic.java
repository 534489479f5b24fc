/*
 * Returns the parsed hot-region data for one volume id, downloading the XML only when no cached
 * copy exists. logic takes the id from params[0] and gets a shared connection manager from
 * InstanceFactory, creating and registering one on first use. It builds the cache path and fetches
 * the XML into that path only if no file is there yet. It then always parses whatever file is at
 * that path, so a cached file and a new download are read the same way. Any failure ends in an
 * empty map rather than an exception.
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
 * 应用热点区域业务逻辑
 *
 */
public class HotRegionDataServiceLogic extends AbstractServiceLogic {

	/**
	 * Created when the class loads; with the private constructor, this is the only instance
	 * getInstance returns.
	 */
	private static HotRegionDataServiceLogic instance = new HotRegionDataServiceLogic();
	
	private HotRegionDataServiceLogic() {
	}
	
	public static HotRegionDataServiceLogic getInstance() {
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
		// A null lookup means no manager has been registered yet; the new one is added so later
		// logic calls reuse it.
		if (cm == null) {
			cm = (ConnectionManager) DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		
		/*
		 * 下载热点区域Xml文件
		 */
		String fileDir = FileDirProvider.HOT_REGION_DATA_CACHE;
		// For volumelId "42" the path ends in "/hot_region_42.xml"; the download writes to this
		// path and the parse step reads from it.
		String fileName = "/hot_region_" + volumelId + ".xml";
		String filePath = fileDir + fileName;
		try {
			//检查缓存中是否存在热点区域XML文件
			File hotRegionFile = new File(filePath);
			if (hotRegionFile.exists()) {
				//存在的话则抛出异常,不在发请求
				throw new RuntimeException();
			} else {
				List<String> urlParams = new ArrayList<String>();
				urlParams.add(volumelId);
				
				//部署URL
				String deployed = AppNet.getLinkedNet() + 
					"/wendao/nav/searchRegionAction.action?regionId=#";
				//urlParams作为deployed参数集合顺序填入替换掉deployed中的参数后作为请求地址
				String url = Helpers.combinaStr(deployed, urlParams);

				InputStream is = ch.sendRequest(url);
				//将热点区域XML文件写入缓存
				Helpers.writeFile(is, filePath);
				if (is != null) {
					//关闭输入流
					is.close();
				}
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
			// Reached after the download block whether it succeeded, was skipped or failed; a
			// missing file raises FileNotFoundException and leads to the empty map below.
			InputStream is = new FileInputStream(new File(filePath));
			hotRegion = ParseFactory.getInstance().parseHotRegionIS(is);
			if (is != null) {
				is.close();
			}
			// The parser's result is returned as it is, so a null from parseHotRegionIS reaches
			// the caller as null, not as an empty map.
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

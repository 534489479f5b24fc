/*
 * Returns the parsed plate data for one paper volume and keeps the downloaded XML as a file for
 * later calls. logic takes the paper id and volume id from params and gets the shared connection
 * manager. It downloads the XML only when the file is absent, then parses the file at that path. A
 * missing file or a parse or IO error returns an empty map. A cached file is never fetched again,
 * so its content stays as first downloaded.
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
 * 应用版面数据业务逻辑
 *
 */
public class PlateDataServiceLogic extends AbstractServiceLogic {

	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static PlateDataServiceLogic instance = new PlateDataServiceLogic();
	
	private PlateDataServiceLogic() {
	}
	
	public static PlateDataServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// params[0] is the paper id and params[1] the volume id; both go into the cache path and
		// into the query.
		String paperId = params.get(0).toString();
		String volumelId = params.get(1).toString();
		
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
		 * 下载版面Xml文件
		 */
		String fileDir = FileDirProvider.DOWNLOAD;
		// With paperId "12" and volumelId "5" this gives "/12/5.xml" under DOWNLOAD, one directory
		// per paper.
		String fileName = "/" + paperId + "/" + volumelId + ".xml";
		String filePath = fileDir + fileName;
		try {
			//检查缓存中是否存在版面XML文件
			File plateFile = new File(filePath);
			if (plateFile.exists()) {
				//存在的话则抛出异常,不在发请求
				throw new RuntimeException();
			} else {
				// Order matters: combinaStr fills the first # (productId) with paperId and the
				// second with volumelId.
				List<String> urlParams = new ArrayList<String>();
				urlParams.add(paperId);
				urlParams.add(volumelId);
				
				//部署URL
				String deployed = AppNet.getLinkedNet() + 
					"/wendao/nav/searchPlateAction.action?productId=#&volumelId=#";
				//urlParams作为deployed参数集合顺序填入替换掉deployed中的参数后作为请求地址
				String url = Helpers.combinaStr(deployed, urlParams);

				InputStream is = ch.sendRequest(url);
				//将版面XML文件写入缓存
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
		 * 解析版面XML文件，如果解析失败，则返回一个空的Map对象
		 */
		Map<String, Object> plate = null;
		try {
			// Runs after the download block in every case; if no file was cached or written,
			// FileNotFoundException leads to the empty-map return.
			InputStream is = new FileInputStream(new File(filePath));
			plate = ParseFactory.getInstance().parsePlateIS(is);
			if (is != null) {
				is.close();
			}
			// parsePlateIS's result is returned unchanged, even when it is null.
			return plate;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		plate = new HashMap<String, Object>();
		return plate;
	}
	
}

/*
 * Fetches an article detail from the request address passed as params[0] and returns the map
 * ParseFactory builds from the response. The connection manager comes from InstanceFactory and is
 * created and registered on first use. Any XML, IO or connection failure is printed and leaves the
 * result null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.util.InstanceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载文章详情业务逻辑
 *
 */
public class LoadArticleDetailServiceLogic extends AbstractServiceLogic {

	/**
	 * Created when the class loads and returned by getInstance.
	 */
	private static LoadArticleDetailServiceLogic instance = new LoadArticleDetailServiceLogic();
	
	public static LoadArticleDetailServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// params[0] is used as the whole request address, not as a value filled into a template.
		String api = params.get(0).toString();
		
		ConnectionManager cm = (ConnectionManager) InstanceFactory.
			getInstance().getInstance(DefaultConnectionManager.class);
		if (cm == null) {
			cm = (ConnectionManager) DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		//获取ConnectionHandler对象
		ConnectionHandler ch = cm.getConnectionHandler();
		Map<String, Object> articles = null;
		try {
			//发送请求获取InputStream对象
			InputStream is = ch.sendRequest(api);
			//使用InputStream作为参数，调用ParseFactory类的parseArticleDetailIS方法获得Map对像
			articles = ParseFactory.getInstance().parseArticleDetailIS(is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		// Null when the request or the parse threw.
		return articles;
	}

}

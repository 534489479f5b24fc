/*
 * Requests the news-flash list and returns the map that NewFlashActionProtocol parses from the
 * response. The address is the linked-network base plus the NEW_FLASH template, with params filled
 * in. The connection manager is shared through InstanceFactory. Every exception is printed and
 * leaves the result null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.NewFlashActionProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 新快讯logic
 *
 */
public class NewFlashLogic implements IServiceLogic {

	/**
	 * Built when the class loads; the private constructor keeps this the only instance.
	 */
	private static NewFlashLogic instance = new NewFlashLogic();

	private NewFlashLogic() {
	}

	/**
	 * 获取实例
	 * 
	 * @return 新快讯logic
	 */
	public static NewFlashLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager cm = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (cm == null) {
			cm = (ConnectionManager) DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		Map<String, Object> datas = null;

		try {

			// The elements of params fill the template's placeholders in list order, so the caller
			// must supply them in that order.
			InputStream is = ch.sendRequest(AppNet.getLinkedNet()
					+ Helpers.combinaStr(RequestURLProvider.NEW_FLASH,(List<String>)params));
			datas = NewFlashActionProtocol.getInstance().parse(is);
			if (is != null) {
				// 关闭输入流
				is.close();
			}

		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the request or the parse threw; an error on close comes after the map is set
		// and does not clear it.
		return datas;
	}

}

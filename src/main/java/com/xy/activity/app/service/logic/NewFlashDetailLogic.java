/*
 * Requests the news-flash detail document and returns the map that NewFlashDetailActionProtocol
 * parses from it. The address is the linked-network base plus the NEW_FLASH_DETAIL template, with
 * the caller's params filled in. Params must therefore hold strings in the order the template
 * expects. Any failure is printed and the method returns null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.NewFlashDetailActionProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 新快讯详情logic
 *
 */
public class NewFlashDetailLogic implements IServiceLogic {

	/**
	 * Built when the class loads; the private constructor keeps this the only instance.
	 */
	private static NewFlashDetailLogic instance = new NewFlashDetailLogic();

	private NewFlashDetailLogic() {
	}

	/**
	 * 获取实例
	 * 
	 * @return 新快讯详情logic
	 */
	public static NewFlashDetailLogic getInstance() {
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

			// Each element of params replaces the next placeholder in the template, in list order.
			InputStream is = ch.sendRequest(AppNet.getLinkedNet()
					+ Helpers.combinaStr(RequestURLProvider.NEW_FLASH_DETAIL,(List<String>)params));
			datas = NewFlashDetailActionProtocol.getInstance().parse(is);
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

		// Null if sending or parsing threw; a failure while closing leaves the parsed map in
		// place.
		return datas;
	}
}

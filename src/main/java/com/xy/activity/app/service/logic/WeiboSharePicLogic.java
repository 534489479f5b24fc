/*
 * Looks up the share picture for the plate whose id is params[0] and returns the map parsed by
 * LoadWeiBoSharePicProtocol.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.procotol.LoadWeiBoSharePicProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboSharePicLogic extends AbstractServiceLogic {

	private static WeiboSharePicLogic instance = new WeiboSharePicLogic();

	private WeiboSharePicLogic() {
	}

	public static WeiboSharePicLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {

		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		ConnectionHandler handler = manager.getConnectionHandler();
		// Stays null when the handler returns no stream, which is one of the three outcomes a
		// caller can get.
		Map<String, Object> dataMap = null;
		try {
			List<String> queryList = new ArrayList<String>();
			queryList.add(params.get(0).toString());
			InputStream is = handler
					.sendRequest(Helpers
							.combinaStr(
									AppNet.getLinkedNet()
											+ "/wendao/nav/queryPlateImgAction.action?plateId=#",
									queryList));
			// Parsing runs only when a stream came back, so a null response yields null rather
			// than a parser call on nothing.
			if (is != null) {
				dataMap = LoadWeiBoSharePicProtocol.getInstance().parse(is);
				is.close();
			}

		} catch (Exception e) {
			// Failures return an empty map, not null, which lets a caller tell a failed request
			// from a missing response.
			dataMap = new HashMap<String, Object>();
			e.printStackTrace();
		}
		return dataMap;
	}

}

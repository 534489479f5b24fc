/*
 * Sends a draw-lottery request to the app server and returns the reply, parsed by
 * PrizeRecordDetailProtocol, as a map, or null if any step throws.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.PrizeRecordDetailProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawLotteryLogic implements IServiceLogic {
	private static DrawLotteryLogic instance = new DrawLotteryLogic();

	private DrawLotteryLogic() {
	}

	public static DrawLotteryLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> paramList) {
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}

		ConnectionHandler handler = manager.getConnectionHandler();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String url = AppNet.getLinkedNet()
					+ RequestURLProvider.DRAW_LOTTERY;
			// The caller's parameters are merged into the DRAW_LOTTERY URL by Helpers.combinaStr,
			// the helper the other logic classes use with '#' templates.
			url = Helpers.combinaStr(url, (List) paramList);
			InputStream is = handler.sendRequest(url);
			map = PrizeRecordDetailProtocol.getInstance().parse(is);
			if (is != null)
				is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Null signals failure; the empty map created above is dropped.
			map = null;
		}
		return map;
	}
}

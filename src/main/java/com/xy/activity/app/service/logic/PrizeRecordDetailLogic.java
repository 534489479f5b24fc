/*
 * Fetches prize record detail data from the server and returns it as a parsed map. logic gets the
 * shared connection manager and builds the request URL from the linked network base, the
 * PRIZE_RECORD_DETAIL path and the caller's params. It sends the request and hands the response
 * stream to PrizeRecordDetailProtocol. Any exception along the way makes it return null instead of
 * a map.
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

public class PrizeRecordDetailLogic implements IServiceLogic {

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static PrizeRecordDetailLogic instance = new PrizeRecordDetailLogic();

	private PrizeRecordDetailLogic() {
	}

	public static PrizeRecordDetailLogic getInstance() {
		return instance;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object logic(Context context, List<?> params) {
		// Reuses the connection manager registered in InstanceFactory. On first use it registers
		// the DefaultConnectionManager singleton, so the other logic classes find the same one.
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		ConnectionHandler handler = manager.getConnectionHandler();
		Map<String, Object> datas = new HashMap<String, Object>();
		try {
			String url = Helpers.combinaStr(AppNet.getLinkedNet()
					+ RequestURLProvider.PRIZE_RECORD_DETAIL, (List) params);
			InputStream is = handler.sendRequest(url);
			datas = PrizeRecordDetailProtocol.getInstance().parse(is);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null, not an empty map, is what the caller sees on failure, including a failure
			// while closing the stream.
			datas = null;
		}
		return datas;
	}
}

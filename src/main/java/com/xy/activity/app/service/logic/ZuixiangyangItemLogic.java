/*
 * Fetches one Zuixiangyang item: logic joins the caller's parameters into a path template,
 * prefixes the fixed base address from AppNet, sends the URL through the connection manager's
 * handler, and returns the map that the item protocol parser builds from the response.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.ZuixiangyangItemProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ZuixiangyangItemLogic implements IServiceLogic {
	private static ZuixiangyangItemLogic instance = new ZuixiangyangItemLogic();
	
	private ZuixiangyangItemLogic() {}
	public static ZuixiangyangItemLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// Takes the connection manager registered in InstanceFactory, or registers the
		// DefaultConnectionManager singleton when none is there.
		ConnectionManager connMgr = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if(connMgr == null) {
			connMgr = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connMgr);
		}
		ConnectionHandler connHandler = connMgr.getConnectionHandler();	
		
		InputStream stream = null;
		Map<String, Object> datas = null;
		try {
			String url = AppNet.getIpXyyb() + Helpers.combinaStr(RequestURLProvider.ZUIXIANGYANG_ITEM, (List<String>) params);
			stream = connHandler.sendRequest(url);
			datas = ZuixiangyangItemProtocol.getInstance().parse(stream);
			
			// Closed after parsing because the parser reads the stream; a null stream is skipped.
			if(stream != null) {
				stream.close();
			}
		} catch(RuntimeException re) {
			re.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Null whenever any step throws, as every exception is printed and swallowed.
		return datas;
	}	
}

/*
 * Sends either a login or an auth request and returns the reply parsed into a map. The number of
 * params alone decides which one is sent, and each request type has its own protocol parser. Any
 * exception yields null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.UseAuthProtocol;
import com.xy.activity.core.procotol.WendaoUseAuthProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WendaoUserAuthLogic implements IServiceLogic {

	private static WendaoUserAuthLogic instance = new WendaoUserAuthLogic();

	private WendaoUserAuthLogic() {
	}

	public static WendaoUserAuthLogic getInstance() {
		return instance;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object logic(Context context, List<?> params) {
		// Only a default: a parse result or null always replaces it.
		Map<String , Object> datas = new HashMap<String , Object>();
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		ConnectionHandler handler = manager.getConnectionHandler();
		
		InputStream is;
		try {
			// two parameters mean a login, otherwise an auth request
			if(params.size() == 2){
				is = handler.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr(RequestURLProvider.USER_LOGIN, (List) params));
				datas = WendaoUseAuthProtocol.getInstance().parse(is);
			}else{
				is = handler.sendRequest(AppNet.getLinkedNet() + Helpers.combinaStr(RequestURLProvider.USER_AUTH, (List) params));
				datas = UseAuthProtocol.getInstance().parse(is);
			}
			
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        
		return datas;
	}

}

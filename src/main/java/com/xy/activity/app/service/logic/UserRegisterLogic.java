/*
 * Sends a registration request built from the USER_REGISTER path and the caller's params. It
 * returns the reply parsed by UserRegisterProtocol as a map, or null if any step throws.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.UserRegisterProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRegisterLogic implements IServiceLogic {

	private static UserRegisterLogic instance = new UserRegisterLogic();

	private UserRegisterLogic() {
	}

	public static UserRegisterLogic getInstance() {
		return instance;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object logic(Context context, List<?> params) {
		// Only a default: either the parser's result or null on failure replaces it, so callers
		// never receive this empty map.
		Map<String , Object> datas = new HashMap<String , Object>();
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		ConnectionHandler handler = manager.getConnectionHandler();
		try {
			// The raw params list goes straight into combinaStr together with the full URL, base
			// included. WendaoUserRegisterLogic sends the same request but reduces the reply to a
			// boolean.
			InputStream is = handler.sendRequest(Helpers.combinaStr(AppNet
					.getLinkedNet()
					+ RequestURLProvider.USER_REGISTER, (List) params));
			datas = UserRegisterProtocol.getInstance().parse(is);
		}
		catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}

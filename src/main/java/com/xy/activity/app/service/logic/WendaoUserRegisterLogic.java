/*
 * Sends the registration request built from the USER_REGISTER path and the caller's params, and
 * turns the reply into a Boolean. UserRegisterProtocol parses the reply, the same parser
 * UserRegisterLogic uses to return a map, but here only its result entry matters.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class WendaoUserRegisterLogic implements IServiceLogic {

	private static WendaoUserRegisterLogic instance = new WendaoUserRegisterLogic();

	private WendaoUserRegisterLogic() {
	}

	public static WendaoUserRegisterLogic getInstance() {
		return instance;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object logic(Context context, List<?> params) {
		// Starts as null, so any exception below ends in false.
		Map<String , Object> datas = null;
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		ConnectionHandler handler = manager.getConnectionHandler();
		try {
			InputStream is = handler.sendRequest(Helpers.combinaStr(AppNet
					.getLinkedNet()
					+ RequestURLProvider.USER_REGISTER, (List) params));
			datas = UserRegisterProtocol.getInstance().parse(is);
		}
		catch (RuntimeException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when the map has a "result" entry whose string form is exactly "success". A
		// null map from a failed request, a missing entry, or any other value such as "fail" gives
		// false.
		if(datas != null && datas.get("result") != null && datas.get("result").toString().equals("success")){
			return true;
		}else{
			return false;
		}
	}
}

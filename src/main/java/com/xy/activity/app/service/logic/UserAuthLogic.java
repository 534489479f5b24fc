/*
 * Checks a user's name and password against the server and returns the reply parsed by
 * CustomerAuthActionProtocol as a map. params[0] is sent as given, while params[1] is MD5-hashed
 * first, so the plain password never goes into the URL. A failure in the connection, the parser or
 * the stream close is printed and leaves the result null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.procotol.CustomerAuthActionProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserAuthLogic extends AbstractServiceLogic {

	private static UserAuthLogic instance = new UserAuthLogic();

	private UserAuthLogic() {
	}

	public static UserAuthLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		String phoneNumStr = params.get(0).toString();
		// params needs at least two entries, or get throws before any request is made.
		String pwdStr = Helpers.MD5(params.get(1).toString());

		// Order matters: the first value goes into the userName slot of the path and the second
		// into the password slot.
		List<String> inputPramars = new ArrayList<String>();
		inputPramars.add(phoneNumStr);
		inputPramars.add(pwdStr);

		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}

		// Each of the catches below only prints the trace, so every failure gives the same null
		// result.
		ConnectionHandler handler = manager.getConnectionHandler();

		Map<String, Object> data = null;
		try {
			InputStream is = handler.sendRequest(AppNet.getLinkedNet()
					+ Helpers.combinaStr("/wendao/nav/previewAction.action?userName=#&password=#",
							inputPramars));
			data = CustomerAuthActionProtocol.getInstance().parse(is);
			if (is != null) {
				is.close();
			}
		} catch (ConnectionException e1) {
			e1.printStackTrace();
		} catch (RuntimeException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return data;
	}

}

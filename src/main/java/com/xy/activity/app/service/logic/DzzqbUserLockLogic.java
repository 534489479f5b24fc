/*
 * Sends a lock request for a user account to the remote account service. The first two list items
 * are the user id and password, and "true" fills the third # mark, islock. The response body is
 * never read; the stream is only closed. Every path that completes returns null, so the caller
 * gets no sign of success.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DzzqbUserLockLogic extends AbstractServiceLogic {
	private static DzzqbUserLockLogic instance = new DzzqbUserLockLogic();

	private DzzqbUserLockLogic() {
	}

	public static DzzqbUserLockLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> paramList) {
		// Unlike the auth request, the password is sent as given, without MD5 hashing.
		String username = paramList.get(0).toString();
		String password = paramList.get(1).toString();
		
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);

		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		
		ConnectionHandler handler = manager.getConnectionHandler();
		
		InputStream is = null;
		List<String> paramList2 = new ArrayList<String>();
		paramList2.add(username);
		paramList2.add(password);
		// islock=true selects locking; DzzqbUserUnlockLogic sends the same request with false.
		paramList2.add("true");
		try {
			is = handler
					.sendRequest(Helpers.combinaStr("http://www.account-portal.example/service/userservice2.aspx?userid=#&pwd=#&islock=#",paramList2));
		} catch (ConnectionException e) {
			Logger.debug("System push service ConnectionException");
			return null;
		} catch (RuntimeException e) {
			Logger.debug("System push service RuntimeException");
			return null;
		}
		
		try{
			// Closing is the only use of the response, and close errors are logged and ignored.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

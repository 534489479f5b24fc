/*
 * Binds two services, DefaultApplicationServiceImpl and ZChatService, each through its own
 * Connection. It then asks each service for its paper data through its own Stub interface. Last,
 * it checks that ServiceBoundManager.release unbinds a connection that was registered with it.
 */
package com.xy.activity.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xy.activity.component.module.xyyb.ZChatService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ApplicationServiceTest {

	/**
	 * Keeps the binder handed to onServiceConnected; it is null before the connection arrives and
	 * after a disconnect.
	 */
	static class Connection implements ServiceConnection {
		IBinder binder;

		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = service;
		}

		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	}

	@Test
	public void boundServicesAnswerThroughTheirInterfacesUntilReleased() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		Context context = app.top();
		Connection main = new Connection(), module = new Connection();
		context.bindService(new Intent(context, DefaultApplicationServiceImpl.class), main, Context.BIND_AUTO_CREATE);
		context.bindService(new Intent(context, ZChatService.class), module, Context.BIND_AUTO_CREATE);
		// Registering the connections is what lets release(context) unbind them at the end.
		ServiceBoundManager.getInstance().addConnection(main);
		ServiceBoundManager.getInstance().addConnection(module);
		// Robolectric delivers the connection callbacks after bindService returns, so the binders
		// are read only after settle.
		app.settle();
		List<?> papers = IApplicationService.Stub.asInterface(main.binder).loadPaperDatas();
		// The module's interface returns a map with the list under "products", while the main
		// service returns the list itself.
		Map<?, ?> modulePapers = com.xy.activity.component.module.xyyb.IApplicationService.Stub.asInterface(module.binder).loadPaperDatas();
		assertEquals(2, papers.size());
		assertEquals(2, ((List<?>) modulePapers.get("products")).size());
		ServiceBoundManager.getInstance().release(context);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(main));
	}
}

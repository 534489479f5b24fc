/*
 * Checks two broadcast paths under Robolectric: boot-completed must start the application service,
 * and connectivity changes must update the network type and the reading status. Each test boots
 * the app through Launcher, changes shadow state, sends the broadcast and runs the main looper
 * before it reads the shared singletons. ReadFactory outlives each test, so the @After method sets
 * it back to online.
 */
package com.xy.activity.app.bc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.component.connection.NetFactory;
import com.xy.activity.component.connection.NetType;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@After
	public void online() {
		// The lost-network test leaves the status offline, and the next test in this JVM would
		// otherwise start offline.
		ReadFactory.getInstance().setStatus(RuntimeEnvironment.getApplication(), ReadStatus.online);
	}

	@Test
	public void deviceBootStartsTheApplicationService() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is only queued on the main looper; until it idles, no receiver has run and
		// no service start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the start queued, so a later settle can still hand it to the service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(DefaultApplicationServiceImpl.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void lostNetworkIsNoticedAndReadingGoesOffline() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		ConnectivityManager cm = (ConnectivityManager) app.top().getSystemService(ConnectivityManager.class);
		// Kept so the connection can be restored once the offline case is checked.
		NetworkInfo active = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.top().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// settle, unlike a single idle, also runs service starts and async tasks until the app is
		// quiet.
		app.settle();
		assertEquals(NetType.none, NetFactory.getInstance().getCurrentNetType());
		assertEquals(ReadStatus.offline, ReadFactory.getInstance().getStatus());
		CacheManager cache = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		// The offline status must also reach the cache pool under "read_status", not only the
		// factory.
		assertEquals(ReadStatus.offline, cache.getCachePool().get("read_status"));
		shadowOf(cm).setActiveNetworkInfo(active);
		// back on mobile data, on a device whose Wi-Fi is there but not connected
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// With the active network restored and Wi-Fi disconnected, the expected type is mobile
		// rather than Wi-Fi.
		app.top().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.settle();
		assertEquals(NetType.mobile, NetFactory.getInstance().getCurrentNetType());
	}
}

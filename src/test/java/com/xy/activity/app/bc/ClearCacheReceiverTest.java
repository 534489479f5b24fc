package com.xy.activity.app.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.core.cache.Cache;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import stubs.Launcher;
import stubs.NewsServer;

/**
 * ClearCacheReceiver ends the process with System.exit(0); here the app's calls to System.exit throw
 * instead (a Robolectric interceptor), so the test sees what the receiver emptied and that it ended the app.
 */
@RunWith(ClearCacheReceiverTest.ExitThrows.class)
public class ClearCacheReceiverTest {

	@After
	public void freePorts() {
		// this sandbox's stand-in, if it got the ports, gives them back to the other tests' sandbox
		NewsServer.stop();
	}

	@Test
	public void clearCacheBroadcastEmptiesTheCachePoolThenEndsTheApp() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		Cache pool = DefaultApplicationServiceImpl.cacheManager.getCachePool();
		// Precondition: the pool holds read_status and at least one more entry, so size 0 later
		// shows it was emptied.
		assertTrue(pool.get("read_status") != null && pool.size() > 1);
		app.top().sendBroadcast(new Intent("com.xy.activity.CLEAR_CACHE"));
		try {
			// The broadcast is handled here; the intercepted System.exit throws out of settle.
			app.settle();
			fail("the app goes on");
		} catch (SecurityException exit) {
			// The message carries the status the receiver passed, so 0 is checked too.
			assertEquals("System.exit(0)", exit.getMessage());
		}
		// The pool was already emptied when the exit was called.
		assertEquals(0, pool.size());
	}

	public static class ExitThrows extends RobolectricTestRunner {

		public ExitThrows(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		/** Calls are intercepted only in instrumented classes; the app's are not, but for this one. */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Only this one app class is added, so only its System.exit calls are intercepted.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.addInstrumentedClass(ClearCacheReceiver.class.getName()).build();
		}

		@Override
		protected Collection<Interceptor> findInterceptors() {
			// The default interceptors stay; the exit one is added after them.
			List<Interceptor> list = new ArrayList<Interceptor>(super.findInterceptors());
			list.add(new ExitInterceptor());
			return list;
		}
	}

	/** Made again inside the sandbox, so it has a public constructor without arguments. */
	public static class ExitInterceptor extends Interceptor {

		public ExitInterceptor() {
			super(new MethodRef(System.class, "exit"));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			// Runs in place of System.exit; params[0] is the boxed int status.
			return (type, self, params) -> {
				exit((Integer) params[0]);
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			// Found by name with the call's own type (int)void, so the static exit below must keep
			// that name and signature.
			return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
		}

		public static void exit(int status) {
			// Throwing unwinds the receiver's code, so nothing after System.exit runs.
			throw new SecurityException("System.exit(" + status + ")");
		}
	}
}

/*
 * Runs the app from a cold start. It checks that the user protocol shows on the first launch and
 * is skipped once "accept" is stored in the "system" preferences, and that the welcome screen has
 * eight tabs. It also follows the back key from a sub-screen to the app's exit. The runner makes
 * System.exit throw a SecurityException, so the final back press can be asserted instead of ending
 * the test JVM. menuLabels walks the view tree and collects the tab labels in layout order.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.activity.app.bc.ClearCacheReceiverTest;
import com.xy.activity.app.entry.widget.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;

/** The app's exit (ClearCacheReceiver's System.exit) throws here instead of ending the tests. */
@RunWith(ClearCacheReceiverTest.ExitThrows.class)
public class StartTest {

	@Test
	public void firstStartAsksForTheProtocolThenShowsTheEightTabs() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		assertNotNull(Launcher.find(app.root(), "用户协议"));
		assertTrue(app.tap("接受"));
		assertTrue(app.tap("取消"));
		assertTrue(app.top() instanceof WelcomeActivity);
		List<String> tabs = new ArrayList<String>();
		menuLabels(app.root(), tabs);
		assertEquals("[电子报, 专题, 便民服务, 微报, 最襄阳, 图片, 意见反馈, 更多]", tabs.toString());
	}

	@Test
	public void acceptedProtocolIsNotAskedAgain() throws Exception {
		// This stores the same accepted answer a first start would leave, and commit writes it
		// before boot reads the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE).edit()
				.putString("accept", "yes").commit();
		Launcher app = new Launcher();
		app.boot();
		assertFalse(Launcher.find(app.root(), "用户协议") != null);
		assertTrue(app.top() instanceof WelcomeActivity);
	}

	@Test
	public void backLeavesAScreenThenAtTheWelcomeScreenWarnsOnceAndExits() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("tianqiButton"));
		assertTrue(app.top() instanceof XiangyangTianqi);
		app.back();
		assertTrue(app.top() instanceof WelcomeActivity);
		// the welcome screen leaves other keys, such as the volume, to the system
		assertFalse(app.top().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// At the welcome screen the first back only warns by toast and keeps the activity on top.
		app.back();
		assertEquals("再按一次返回键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof WelcomeActivity);
		// The second back exits, which the runner turns into a SecurityException carrying exit
		// code 0.
		try {
			app.back();
			fail("the app goes on");
		} catch (SecurityException exit) {
			assertEquals("System.exit(0)", exit.getMessage());
		}
	}

	private static void menuLabels(View v, List<String> labels) {
		// A MenuItem is read as a ViewGroup whose first child is its TextView label, and its own
		// children are not searched, so each tab adds exactly one label.
		if (v instanceof MenuItem) labels.add(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString());
		else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) menuLabels(((ViewGroup) v).getChildAt(i), labels);
		}
	}
}

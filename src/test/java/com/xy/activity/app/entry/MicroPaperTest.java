/*
 * Robolectric test of the micro-paper tab. Each entry in its grid opens PaperWeiboActivity, whose
 * title and WebView address belong to that paper; going back and opening a second entry shows that
 * entry's own address.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MicroPaperTest {

	@Test
	public void tabThreeGridOpensEachPapersOwnWeiboPage() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("微报"));
		// The grid is the first child of the content container, not a view with its own id.
		GridView grid = (GridView) ((ViewGroup) Launcher.find(app.root(), "micropaperContent")).getChildAt(0);
		// The grid holds seven entries.
		assertEquals(7, grid.getCount());

		assertTrue(app.tap("襄阳日报官方微博"));
		assertTrue(app.top() instanceof PaperWeiboActivity);
		assertEquals("襄阳日报官方微博", ((TextView) Launcher.find(app.root(), "weibo_title")).getText().toString());
		// The address is compared exactly, including the leading space it is loaded with.
		assertEquals(" http://weibo.cn/hbxyrb", shadowOf((WebView) Launcher.find(app.root(), "webview")).getLastLoadedUrl());

		assertTrue(app.tap("backBtn"));
		assertTrue(app.tap("新襄阳官方微博"));
		assertTrue(app.top() instanceof PaperWeiboActivity);
		// A second paper, after going back, loads its own address rather than the first one's.
		assertEquals("http://weibo.cn/u/2937561050", shadowOf((WebView) Launcher.find(app.root(), "webview")).getLastLoadedUrl());
	}
}

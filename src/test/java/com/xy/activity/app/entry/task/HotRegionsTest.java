package com.xy.activity.app.entry.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.EpaperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class HotRegionsTest {

	@Test
	public void linkVideoAndTextRegionsOpenTheirContent() throws Exception {
		Launcher app = EpaperTest.openPaper("晨星日报");
		EpaperTest.pageCalls(app, "region", "101212", "10", "10");
		// Item 0 of the link dialog is the forum address; item 1 is picked next and must start the
		// other address.
		assertEquals("http://bbs.paper.example/forum.php", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent link = shadowOf(app.top()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.appserver.example/zshg/", link.getDataString());
		// The video and text regions belong to the next plate, reached with the right button.
		assertTrue(app.tap("right"));
		EpaperTest.pageCalls(app, "region", "101222", "10", "10");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent video = shadowOf(app.top()).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		assertTrue(video.getDataString(), video.getDataString().endsWith("/region/101222_1.mp4"));
		EpaperTest.pageCalls(app, "region", "101221", "10", "10");
		assertTrue(app.tap("建设者说"));
		assertTrue(app.top() instanceof ContentActivity);
		String page = shadowOf((WebView) Launcher.find(app.root(), "web")).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("建设者说") && page.contains("一寸一寸接起来"));
	}
}

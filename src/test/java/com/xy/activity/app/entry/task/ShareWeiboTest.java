package com.xy.activity.app.entry.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.core.weibo.sina.nets.ShareActivity;
import com.xy.activity.core.weibo.tengxun.WeiBoActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.WeiboApi;

@RunWith(RobolectricTestRunner.class)
public class ShareWeiboTest {

	/** From the start to a searched article of a plate, as a new user; the More list is scrolled to 搜索 as a user's swipe would. */
	static Launcher article(String key, String title) throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("更多"));
		ListView more = (ListView) Launcher.find(app.root(), "more_lv");
		if (Launcher.find(app.root(), "搜索") == null) {
			more.setSelection(9);
			app.settle();
		}
		assertTrue(app.tap("搜索"));
		more.setSelection(0); // the More page is kept: leave its list at the top for the next user of it
		// the search page is kept once made: it may still show an earlier search's results
		if (Launcher.find(app.root(), "search_content1") == null) assertTrue(app.tap("search_back"));
		((TextView) Launcher.find(app.root(), "search_content1")).setText(key);
		assertTrue(app.tap("searchbt"));
		assertTrue(app.tap(title));
		assertTrue(app.top() instanceof ContentActivity);
		return app;
	}

	@Test
	public void pictureShareReachesTheWeiboStandIn() throws Exception {
		Launcher app = article("合龙", "汉江新桥今日合龙");
		assertTrue(app.tap("shareBtn"));
		assertTrue(app.tap("腾讯微博"));
		assertTrue(app.top() instanceof WeiBoActivity);
		int before = WeiboApi.shares().size();
		assertTrue(app.tap("send_shareContent"));
		List<WeiboApi.Share> shares = WeiboApi.shares();
		assertEquals(before + 1, shares.size());
		WeiboApi.Share s = shares.get(before);
		assertEquals("open.t.qq.com", s.service);
		assertTrue(s.text.startsWith("《晨星日报》汉江新桥今日合龙 http://"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/img/plate_1.png").toPath()), s.picture);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// change account: the new request token is kept while its authorization page shows
		assertTrue(app.tap("shareBtn"));
		assertTrue(app.tap("腾讯微博"));
		assertTrue(app.tap("change_account"));
		String authorize = app.top().getIntent().getStringExtra("urlStr");
		String requestToken = Uri.parse(authorize).getQueryParameter("oauth_token");
		assertEquals(requestToken, app.top().getSharedPreferences("weibo_tt", Context.MODE_PRIVATE).getString("accessToken", null));

		// the user approves on that page: its WebView follows the link to the callback
		String page = new String(new URL(authorize).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		WebView web = (WebView) Launcher.find(app.root(), "webview");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		for (int i = 0; i < 10 && app.top().getIntent().getStringExtra("accessToken") == null; i++) app.settle();
		String accessToken = app.top().getIntent().getStringExtra("accessToken");
		assertTrue(app.top() instanceof WeiBoActivity);
		assertTrue(accessToken, accessToken != null && !accessToken.equals(requestToken));
		assertEquals(accessToken, app.top().getSharedPreferences("weibo_tt", Context.MODE_PRIVATE).getString("accessToken", null));
	}

	@Test
	public void shareWithNoTextGetsTheAppsOwnMessage() throws Exception {
		// a user signed in to sina weibo (the app has no sina sign-in page of its own)
		RuntimeEnvironment.getApplication().getSharedPreferences("weibo_sina", Context.MODE_PRIVATE).edit()
				.putString("token", "sina-token").putString("expires_in", "3600").commit();
		Launcher app = article("合龙", "汉江新桥今日合龙");
		assertTrue(app.tap("shareBtn"));
		assertTrue(app.tap("新浪微博"));
		assertTrue(app.top() instanceof ShareActivity);
		int before = WeiboApi.shares().size();
		((TextView) Launcher.find(app.root(), "share_contentEt")).setText(" ");
		assertTrue(app.tap("send_shareContent"));
		assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, WeiboApi.shares().size());

		((TextView) Launcher.find(app.root(), "share_contentEt")).setText("新桥合龙了");
		assertTrue(app.tap("send_shareContent"));
		WeiboApi.Share s = WeiboApi.shares().get(before);
		assertEquals("api.weibo.com sina-token 新桥合龙了", s.service + " " + s.token + " " + s.text);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/img/plate_1.png").toPath()), s.picture);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}

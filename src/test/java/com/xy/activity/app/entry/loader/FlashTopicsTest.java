package com.xy.activity.app.entry.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.xy.activity.app.entry.BaoiaoFirstActivity;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.DisplayActivity;
import com.xy.activity.app.entry.FlashMoreItemsActivity;
import com.xy.activity.app.entry.XiangyangTianqi;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.component.module.xyyb.PaperHandler;
import com.xy.activity.component.module.xyyb.ZChatService;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.util.InstanceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.NewsServer;

/** Tab 0's flash news and weather, tab 1's topics and the ads, from the start. */
@RunWith(RobolectricTestRunner.class)
public class FlashTopicsTest {

	private Launcher app;

	@Before
	public void start() throws Exception {
		// a fresh process: the app's cache pool outlives a test in the shared sandbox (the app's exit clears it too)
		CacheManager cm = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		if (cm != null) cm.getCachePool().clear();
		app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
	}

	@Test
	public void tab0ListsFlashNewsLoadsMoreAndOpensOne() throws Exception {
		assertNotNull(Launcher.find(app.root(), "汉江新桥合龙"));
		assertNull(Launcher.find(app.root(), "今日天气"));
		assertTrue(app.tap("加载更多..."));
		assertNotNull(Launcher.find(app.root(), "今日天气"));
		assertNotNull(Launcher.find(app.root(), "献血屋延长服务时间"));
		assertTrue(app.tap("汉江新桥合龙"));
		assertTrue(app.top() instanceof ContentActivity);
		assertEquals("汉江新桥合龙", app.top().getIntent().getStringExtra("title"));
		assertTrue(app.top().getIntent().getStringExtra("content").contains("大桥全长二点八公里"));
	}

	@Test
	public void tab0WeatherOpensTheForecast() throws Exception {
		assertTrue(app.tap("31℃~22℃"));
		assertTrue(app.top() instanceof XiangyangTianqi);
		assertEquals("襄阳", text("tianqi_cityname"));
		assertEquals("小雨", text("tianqi_weather2"));
		assertEquals("东南风2级", text("tianqi_wind1"));
	}

	@Test
	public void tab1ListsTopicsOpensOneAndAdsAndNewsTipOpenTheirContent() throws Exception {
		// an ad of tab 0's strip (an image: the launcher can't tap it by id or text, so it is clicked as its item)
		Gallery ads = find(app.root(), Gallery.class);
		assertEquals(3, ads.getAdapter().getCount());
		ads.performItemClick(ads.getAdapter().getView(1, null, ads), 1, 1);
		Intent link = shadowOf(app.top()).getNextStartedActivity();
		assertEquals("http://bbs.paper.example/forum.php", link.getDataString());

		rebindAppService();
		assertTrue(app.tap("专题"));
		assertNotNull(Launcher.find(app.root(), "晨星晚报"));
		assertTrue(app.tap("晨星日报"));
		assertEquals("晨星日报", text("paperName"));
		assertNotNull(Launcher.find(app.root(), "A01 要闻"));

		assertTrue(app.tap("我要报料"));
		assertTrue(app.top() instanceof BaoiaoFirstActivity);
		Launcher.find(app.root(), "fistuse").performClick();
		Intent chooser = shadowOf(app.top()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我要报料", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void withTheServerStoppedTheScreensShowTheAppsMessages() throws Exception {
		NewsServer.stop();
		assertTrue(app.tap("加载更多..."));
		assertEquals("已无更多内容", ShadowToast.getTextOfLatestToast());
		assertNotNull(Launcher.find(app.root(), "加载更多..."));
		assertTrue(app.tap("更多快讯"));
		assertTrue(app.top() instanceof FlashMoreItemsActivity);
		assertEquals("本报暂无快讯!", ShadowToast.getTextOfLatestToast());
		app.top().onBackPressed();
		app.settle();
		// a new user: no papers stored from an earlier load (the app's DB outlives a test in the shared sandbox)
		PaperHandler.getInstance().clear();
		assertTrue(app.tap("专题"));
		assertNull(Launcher.find(app.root(), "晨星日报"));
		assertEquals("沒有报刊", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaperAdsPaperIsFollowedAndAVolumeWithNoPlatesShowsTheErrorPage() throws Exception {
		rebindAppService();
		assertTrue(app.tap("专题")); // the papers list is stored
		assertTrue(app.tap("电子报"));
		Gallery ads = find(app.root(), Gallery.class);
		ads.performItemClick(ads.getAdapter().getView(0, null, ads), 0, 0);
		app.settle();
		assertTrue(app.top() instanceof DisplayActivity);
		Rss followed = new Rss();
		followed.setId(101);
		RssHandler.getInstance().delete(followed); // not followed yet (the app's DB outlives a test in the shared sandbox)
		int actions = ActionHandler.getInstance().queryAll().size();
		assertTrue(app.tap("addRss"));
		assertTrue(app.tap("确定"));
		for (int i = 0; i < 50 && ActionHandler.getInstance().queryAll().size() == actions; i++) Thread.sleep(100);
		Action action = ActionHandler.getInstance().queryAll().get(actions);
		assertEquals("1001 晨星日报 第7302期", action.getActionId() + " " + action.getProduct() + " " + action.getVolume());

		assertTrue(app.tap("volume_list"));
		assertTrue(app.tap("第7300期"));
		assertTrue(app.top() instanceof DisplayActivity);
		assertEquals("file:///android_asset/error.html", app.page((WebView) Launcher.find(app.root(), "webview")));
	}

	/**
	 * Binds ZChatService anew, created now: after an earlier test in the shared sandbox, the service the
	 * launcher creates at boot opens no plate (an AsyncTask dies behind the app's crash handler); to be
	 * looked into with the launcher's services().
	 */
	private static void rebindAppService() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ZChatService.class),
				Robolectric.buildService(ZChatService.class).create().get().onBind(new Intent()));
	}

	private String text(String id) {
		return String.valueOf(((TextView) Launcher.find(app.root(), id)).getText());
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}

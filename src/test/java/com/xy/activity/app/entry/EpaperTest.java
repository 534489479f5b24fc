/*
 * Drives the e-paper screens from BootActivity through Launcher, as a user taps: opening a paper,
 * changing volume and plate, hot regions and articles reached through the page's script bridge,
 * downloading a volume and reading it offline, downloading from a followed paper's cover, a paid
 * paper's refused plate, and a customer's preview after login. Tests assert on visible text, on
 * Global's static fields, on toasts and on the activity on top. The @Before method empties the
 * shared cache pool. ended() polls every thread's stack so that download and delete workers are
 * known to have stopped.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.task.DownloadTask;
import com.xy.activity.app.entry.task.LoadDownloadedPaperTask;
import com.xy.activity.app.entry.widget.ExtChildListView;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.util.InstanceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class EpaperTest {

	/** A new start has no views cached yet; drop those an earlier test in this JVM left in the app's cache. */
	@Before
	public void freshViewCache() {
		CacheManager cache = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		// A null manager is skipped, since there is then no pool to clear.
		if (cache != null) cache.getCachePool().clear();
	}

	/** From the start: the paper list of tab 1, then a paper opened at its first plate. */
	public static Launcher openPaper(String name) throws Exception {
		Launcher app = new Launcher();
		app.boot();
		// The results of the two start prompts' taps go unchecked, so a start without those
		// prompts still works; only the paper's own tap is asserted.
		app.tap("接受");
		app.tap("取消");
		app.tap("专题");
		assertTrue(app.tap(name));
		return app;
	}

	static String text(Launcher app, String id) {
		// A missing id gives a NullPointerException inside find's result cast, which fails the
		// test.
		return ((TextView) Launcher.find(app.root(), id)).getText().toString();
	}

	/** The page's script calls the "displayer" interface; under Robolectric no script runs, so call it as the page would. */
	public static void pageCalls(Launcher app, String method, String... args) throws Exception {
		// The top activity's decor view is searched rather than root(), because root() would
		// return a dialog's window while one is showing.
		WebView web = (WebView) Launcher.find(app.top().getWindow().getDecorView(), "webview");
		Object bridge = shadowOf(web).getJavascriptInterface("displayer");
		Class<?>[] types = new Class<?>[args.length];
		// Every bridge parameter is a String, so getMethod matches only a method with exactly
		// args.length String parameters; otherwise it throws NoSuchMethodException.
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		// The bridge's class need not be public, and without this the invoke could be refused.
		m.setAccessible(true);
		// Cast to Object[] so the strings are passed as separate arguments, not as one array
		// argument.
		m.invoke(bridge, (Object[]) args);
		// Settling lets any dialog or activity the call started be shown before the caller
		// asserts.
		app.settle();
	}

	@Test
	public void papersOfADateOpenAndASecondDateGivesOtherPlates() throws Exception {
		Launcher app = openPaper("晨星日报");
		assertNotNull(Launcher.find(app.root(), "晨星晚报"));
		assertEquals("第7302期", text(app, "volume_list"));
		assertEquals("A01 要闻", text(app, "seeplateBtn"));
		assertEquals(10121, Global.plateId);
		WebView web = (WebView) Launcher.find(app.root(), "webview");
		// On failure, the message is the loaded address.
		assertTrue(app.page(web), app.page(web).endsWith("/10121/A01.htm"));
		assertTrue(app.tap("volume_list"));
		assertTrue(app.tap("第7301期"));
		assertEquals("2024-06-03", Global.volumePublishDate);
		assertEquals(10111, Global.plateId);
		assertTrue(app.tap("right"));
		assertEquals(10112, Global.plateId);
		assertEquals("A02 城事", text(app, "seeplateBtn"));
		// root() equals the activity's decor view only while no dialog shows, so the volume list's
		// dialog must have closed.
		assertSame("no dialog is left", app.top().getWindow().getDecorView(), app.root());
	}

	@Test
	public void hotRegionOpensItsImagesAndArticleOpensWithItsText() throws Exception {
		Launcher app = openPaper("晨星日报");
		pageCalls(app, "region", "101211", "10", "10");
		Dialog images = ShadowDialog.getLatestDialog();
		assertEquals("汉江新桥合龙现场", shadowOf(images).getTitle());
		assertEquals(2, ((ViewGroup) Launcher.find(app.root(), "imageScrollView")).getChildCount());
		// The back key reaches the dialog first, so it is dismissed and the activity stays.
		app.back();
		assertFalse(images.isShowing());
		// The page's article call opens ContentActivity with the title and HTML body, whose text
		// page() later reads.
		pageCalls(app, "article", "1012101", "汉江新桥今日合龙", "<p>经过两年施工，汉江新桥主跨于昨日上午顺利合龙。</p>");
		assertTrue(app.top() instanceof ContentActivity);
		assertEquals("晨星日报", text(app, "paperName"));
		String page = app.page((WebView) Launcher.find(app.root(), "web"));
		assertTrue(page, page.contains("汉江新桥今日合龙") && page.contains("顺利合龙"));
	}

	@Test
	public void aDownloadedVolumeReadsOffline() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		app.tap("专题");
		app.tap("更多");
		assertTrue(app.tap("我的下载"));
		assertTrue(app.tap("dcAddBtn"));
		assertTrue(app.tap("晨星日报"));
		assertTrue(app.tap("第7301期"));
		assertTrue(app.tap("gotoDownload"));
		// an item queued before it, of a paper this device doesn't hold, fails without stopping the queue
		Map<String, String> stray = new HashMap<String, String>();
		stray.put("paperId", "999");
		stray.put("volumelId", "9991");
		stray.put("volumelName", "第1期");
		// Index 0 puts the stray item ahead of the chosen volume in the static queue, so its
		// failure comes first.
		ExtChildListView.collect.add(0, stray);
		assertTrue(app.tap("确定"));
		assertTrue(app.tap("close"));
		assertTrue(app.tap("晨星日报"));
		assertTrue(app.tap("第7301期"));
		assertTrue(app.top() instanceof OfflineDisplayActivity);
		assertEquals("第7301期", text(app, "volume_list"));
		assertEquals("A01 要闻", text(app, "seeplateBtn"));
		String url = app.page((WebView) Launcher.find(app.root(), "webview"));
		assertTrue(url, url.startsWith("file:///") && url.endsWith("/A01.htm"));
		// the thread that told of the failed item has ended
		assertTrue(ended(DownloadTask.class));

		// the downloaded paper is deleted, and the thread that deleted it ends
		app.back();
		assertTrue(app.tap("返回"));
		ListView papers = (ListView) Launcher.find(app.root(), "dcPaperList");
		View row = Launcher.find(papers, "晨星日报");
		while (row.getParent() != papers) row = (View) row.getParent();
		// Launcher only clicks, so the long-press listener is called directly with the row's
		// position.
		papers.getOnItemLongClickListener().onItemLongClick(papers, row, papers.getPositionForView(row), 0);
		assertTrue(app.tap("删除"));
		assertTrue(ended(LoadDownloadedPaperTask.class));
	}

	/** Within 3 s, no thread is in the code of this class. */
	private static boolean ended(Class<?> type) throws InterruptedException {
		// Up to 31 checks, 100 ms apart, so the last check comes after about 3 s.
		for (int i = 0; i <= 30; i++) {
			// The prefix match also catches nested and anonymous classes, such as a name ending in
			// $1.
			if (Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
					.noneMatch(frame -> frame.getClassName().startsWith(type.getName()))) return true;
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void aFollowedPapersVolumeDownloadsFromItsCover() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("专题")); // the papers list is stored
		Rss followed = new Rss();
		followed.setId(101);
		followed.setVolumelId("1012");
		// The paper is stored as followed before the personal centre is opened, so its cover is
		// listed.
		RssHandler.getInstance().add(followed);
		assertTrue(app.tap("更多"));
		assertTrue(app.tap("个人中心"));
		assertTrue(app.tap("imageView_rss"));
		AdapterView<?> covers = (AdapterView<?>) Launcher.find(app.root(), "rss_cf");
		covers.getOnItemLongClickListener().onItemLongClick(covers, covers.getChildAt(0), 0, 0);
		assertTrue(app.tap("下载"));
		assertTrue(app.tap("确定"));
		// The download finishes off the main thread, so settle is repeated, up to 30 times, until
		// its completion toast appears.
		for (int i = 0; i < 30 && !"《晨星日报》,第7302期 下载完成。".equals(ShadowToast.getTextOfLatestToast()); i++) app.settle();
		assertEquals("《晨星日报》,第7302期 下载完成。", ShadowToast.getTextOfLatestToast());
		assertTrue(ended(DownloadTask.class));
	}

	@Test
	public void paidPapersSecondPlateIsRefused() throws Exception {
		Launcher app = openPaper("晨星晚报");
		assertEquals(10221, Global.plateId);
		assertTrue(app.tap("right"));
		assertEquals("请在登录后阅读!", ShadowToast.getTextOfLatestToast());
		// A refused plate leaves the plate id and the position at the first plate.
		assertEquals(10221, Global.plateId);
		assertEquals("1", text(app, "position"));
	}

	@Test
	public void previewShowsTheCustomersVolume() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		app.tap("更多");
		assertTrue(app.tap("企业登录"));
		((TextView) Launcher.find(app.root(), "loginUser_et")).setText("preview");
		((TextView) Launcher.find(app.root(), "loginpassword_et")).setText("preview");
		assertTrue(app.tap("login_bt"));
		// The login reply can outlast one settle, so up to 5 settles are made until the preview
		// entry shows.
		for (int i = 0; i < 5 && Launcher.find(app.root(), "preView") == null; i++) app.settle();
		assertTrue(app.tap("preView"));
		assertTrue(app.top() instanceof PreviewActivity);
		assertEquals("第7302期", text(app, "volume_list"));
		assertEquals("A01 要闻", text(app, "seeplateBtn"));
		String url = app.page((WebView) Launcher.find(app.root(), "webview"));
		assertTrue(url, url.startsWith("file:///") && url.endsWith("/A01.htm"));
	}
}

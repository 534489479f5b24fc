/*
 * Robolectric tests of the two media tabs and their item screens, driven through the Launcher
 * helper from the start dialogs onward. They check grid counts, paging to the end of the data, and
 * what an opened item shows. They also check that an unknown video id ends in a failure toast.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {

	private static String text(Launcher app, String id) {
		// Looks the view up by id or text under the current root; it must be a TextView.
		return ((TextView) Launcher.find(app.root(), id)).getText().toString();
	}

	@Test
	public void videosTabPagesToTheEndOfTheDataAndOpensAVideo() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("最襄阳"));
		GridView grid = (GridView) Launcher.find(app.root(), "zuixiangyang_main_grid_view");
		// The first page shows 8 items. One "show more" tap brings 11, and the footer then reports
		// that everything is loaded.
		assertEquals(8, grid.getCount());
		assertTrue(app.tap("显示更多"));
		assertEquals(11, grid.getCount());
		assertEquals("全部加载完毕", text(app, "more_text"));
		// the second list (视频新闻) loads while the video opens; Robolectric's TabHost takes no taps on its
		// indicators, so it is switched through its own API
		GridView news = (GridView) Launcher.find(app.root(), "zuixiangyang_main_grid_viewnews");
		((TabHost) Launcher.find(app.root(), "mytabhost")).setCurrentTab(1);
		assertTrue(app.tap("汉江晨光"));
		// The second grid is checked after the tap, since it loads while the video opens.
		assertEquals(8, news.getCount());
		assertTrue(app.top() instanceof ZuixiangyangItemActivity);
		assertEquals("2024-06-04 10:20", text(app, "zuixiangyang_item_time"));
		assertEquals("清晨的汉江两岸，渔船与晨练的人们。", text(app, "zuixiangyang_item_content"));
	}

	@Test
	public void picturesTabOpensAJournalAndThePagerMovesToItsSecondPicture() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("图片"));
		assertEquals(8, ((GridView) Launcher.find(app.root(), "zuixiangyang_main_grid_view")).getCount());
		GridView news = (GridView) Launcher.find(app.root(), "zuixiangyang_main_grid_viewnews");
		((TabHost) Launcher.find(app.root(), "mytabhost")).setCurrentTab(1);
		assertTrue(app.tap("城墙上的风筝"));
		assertEquals(8, news.getCount());
		assertTrue(app.top() instanceof XiangyangMakingItemActivity);
		assertEquals("拍客", text(app, "flashPaperName"));
		assertEquals("1/3", text(app, "zuixiangyang_item_time"));
		// the launcher types no swipe: the pager is moved through its own API
		((ViewPager) Launcher.find(app.root(), "makingviewpager")).setCurrentItem(1);
		app.settle();
		assertEquals("2/3", text(app, "zuixiangyang_item_time"));
		assertEquals("孩子和父亲一起收线。", text(app, "zuixiangyang_item_content"));
	}

	@Test
	public void aVideoTheServerDoesNotKnowShowsLoadFailed() throws Exception {
		// No boot here: only the device and the news server are set up before the item screen is
		// built directly.
		Launcher.device();
		NewsServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZuixiangyangItemActivity.class).putExtra("id", "999");
		// Id 999 is one that the server has no entry for.
		Robolectric.buildActivity(ZuixiangyangItemActivity.class, intent).setup();
		// Polls for up to 100 rounds. Each round idles the main looper by 100 ms of virtual time
		// and sleeps 50 ms of real time, so the background load can finish and post its toast.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals("加载失败!", ShadowToast.getTextOfLatestToast());
	}
}

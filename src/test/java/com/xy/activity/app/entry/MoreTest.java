/*
 * Robolectric tests for tab 6 and tab 7, each starting from a fresh boot through the more()
 * helper. They cover sending feedback, search with its history, adding and deleting a favourite,
 * paging the help pictures, clearing the cache, and downloading an update. Feedback is read back
 * from what MoreApi recorded, and the update file from Req.DIR.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.activity.R;

import com.xy.activity.app.entry.handler.FavouriteHandler;
import com.xy.activity.app.entry.view.ScrollViewGroup;
import com.xy.activity.core.FileDirProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.MoreApi;
import stubs.Req;

/** Tab 6 (forum, feedback), tab 7 (More: favourites, help, cache, update) and the search, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Boots, taps through the two start dialogs, and opens the More tab.
	 */
	static Launcher more() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("更多"));
		return app;
	}

	static void type(Launcher app, String id, String text) {
		((TextView) Launcher.find(app.root(), id)).setText(text);
	}

	/** The search page of the More tab, a search for the word. */
	static Launcher searched(String word) throws Exception {
		Launcher app = more();
		assertTrue(app.tap("搜索"));
		type(app, "search_content1", word);
		assertTrue(app.tap("searchbt"));
		return app;
	}

	@Test
	public void feedbackIsSentAndTheForumTabShowsTheForum() throws Exception {
		Launcher app = more();
		assertTrue(app.tap("用户反馈"));
		// An empty message is refused with a toast before anything is sent.
		assertTrue(app.tap("send_bt"));
		assertEquals("您的意见为空，未能提交", ShadowToast.getTextOfLatestToast());
		type(app, "send_content", "希望电子版能查往期");
		type(app, "send_email", "13800000000");
		// The count before sending, so the new entry is the one at this index.
		int before = MoreApi.FEEDBACK.size();
		assertTrue(app.tap("send_bt"));
		// Up to 50 settles, since the feedback is sent off the main thread.
		for (int i = 0; i < 50 && MoreApi.FEEDBACK.size() == before; i++) app.settle();
		assertEquals("希望电子版能查往期", MoreApi.FEEDBACK.get(before).get("content"));
		assertEquals("13800000000", MoreApi.FEEDBACK.get(before).get("phone"));

		assertTrue(app.tap("意见反馈"));
		WebView forum = (WebView) Launcher.find(app.root(), "webview");
		// The forum tab's WebView must have loaded the forum address.
		assertEquals("http://bbs.paper.example/forum.php", shadowOf(forum).getLastLoadedUrl());
	}

	@Test
	public void searchListsTheArticlesHoldingTheWordOpensOneAndKeepsTheWord() throws Exception {
		Launcher app = more();
		assertTrue(app.tap("搜索"));
		// The hot word is shown as a view with that text before any search.
		assertNotNull(Launcher.find(app.root(), "汉江")); // a hot word
		assertTrue(app.tap("searchbt"));
		// An empty search field is refused with a toast.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		type(app, "search_content1", "汉江");
		assertTrue(app.tap("searchbt"));
		assertNotNull(Launcher.find(app.root(), "汉江新桥今日合龙"));
		assertNotNull(Launcher.find(app.root(), "端午龙舟赛下周开赛"));
		// An article without the word must not be listed.
		assertNull(Launcher.find(app.root(), "全市夏粮收购全面启动"));
		assertTrue(app.tap("端午龙舟赛下周开赛"));
		assertTrue(app.top() instanceof ContentActivity);
		// Finishing the article and settling brings the result list back on top.
		app.top().finish();
		app.settle();
		assertTrue(app.tap("search_back"));
		assertTrue(app.tap("搜索历史"));
		// The searched word is looked for inside the history list only.
		assertNotNull(Launcher.find(Launcher.find(app.root(), "history_listView"), "汉江"));
	}

	@Test
	public void anArticleAddedToFavouritesIsListedAndDeleted() throws Exception {
		Launcher app = searched("图书");
		assertTrue(app.tap("图书馆延长开放时间"));
		assertTrue(app.tap("favouriteBtn"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		app.top().finish();
		app.settle();
		app.tap("电子报");
		app.tap("更多");
		assertTrue(app.tap("我的收藏"));
		View list = Launcher.find(app.root(), "favourite_lv");
		assertNotNull(Launcher.find(list, "图书馆延长开放时间"));
		assertTrue(app.tap("delimg"));
		assertTrue(app.tap("delbtn"));
		// Deleting needs the delete icon, then the delete button, then the confirm button.
		assertTrue(app.tap("确定"));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertNull(Launcher.find(list, "图书馆延长开放时间"));
		// The handler's count of 0 shows that the deleted article was the only favourite.
		assertEquals(0, FavouriteHandler.getInstance().getCount());
		assertTrue(app.tap("backbtn"));
		// Going back removes the favourites list from the view tree.
		assertNull(Launcher.find(app.root(), "favourite_lv"));
	}

	@Test
	public void helpPagesThroughItsThreePictures() throws Exception {
		Launcher app = more();
		assertTrue(app.tap("帮助"));
		assertTrue(app.top() instanceof HelpActivity);
		ScrollViewGroup pages = (ScrollViewGroup) Launcher.find(app.root(), "helpScrollView");
		ViewGroup dots = (ViewGroup) Launcher.find(app.root(), "helpScrollControl");
		assertEquals(3, pages.getChildCount());
		assertEquals(3, dots.getChildCount());
		// Three swipes left over three pages: the screen goes 1, 2, then stays at 2 because page 2
		// is the last. The dot at that index must show the focused drawable.
		for (int page = 1; page <= 3; page++) {
			swipeLeft(pages);
			app.settle();
			assertEquals(Math.min(page, 2), pages.getCurScreen());
			ImageView dot = (ImageView) dots.getChildAt(Math.min(page, 2));
			assertEquals(R.drawable.page_indicator_focused, shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
	}

	/** A user's swipe to the left (the launcher has no swipe command). */
	static void swipeLeft(View v) {
		// Down at 90% of the width, four moves 20 ms apart, up at 10% after 100 ms. For a
		// 400-pixel width, x runs 360, 280, 200, 120, 40.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, from = v.getWidth() * 0.9f, to = v.getWidth() * 0.1f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** The cache is cleared from the system setting (ClearCacheReceiver, which ends the process, is not sent). */
	@Test
	public void theCacheIsCleared() throws Exception {
		Launcher app = more();
		File cached = new File(FileDirProvider.CACHE, "cached.xml");
		cached.getParentFile().mkdirs();
		// createNewFile gives false when the file already exists, which is accepted as well.
		assertTrue(cached.createNewFile() || cached.exists());
		assertTrue(app.tap("清理缓存"));
		assertTrue(app.top() instanceof SystemSettingActivity);
		assertTrue(app.tap("清除缓存"));
		// Clearing from the settings screen must have deleted the file.
		assertFalse(cached.exists());
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
	}

	/** 立即更新 downloads the new build (the stand-in's placeholder file) and offers to install it. */
	@Test
	public void theUpdateCheckShowsTheNewerVersionAndDownloadsIt() throws Exception {
		// the stand-in offers upgrade.xml's newer version here (the other tests' start finds no update)
		String offered = System.clearProperty("upgrade.code");
		// The property is put back only if it was set before, so later tests see the value they
		// had.
		try {
			updateIsDownloaded();
		} finally {
			if (offered != null) System.setProperty("upgrade.code", offered);
		}
	}

	private static void updateIsDownloaded() throws Exception {
		Launcher app = more();
		assertTrue(app.tap("检查更新"));
		// Up to 10 settles until the update dialog's button appears.
		for (int i = 0; i < 10 && Launcher.find(app.root(), "立即更新") == null; i++) app.settle();
		assertNotNull(Launcher.find(app.root(), "应用程序更新提示"));
		assertNotNull(Launcher.find(app.root(), "立即更新"));
		assertTrue(((TextView) Launcher.find(app.root(), "message")).getText().toString().contains("新增快讯分页浏览。"));
		File apk = new File(FileDirProvider.UPGRADE, "xiangyangyunbao.apk");
		assertTrue(app.tap("立即更新"));
		// The downloaded file must have the same length as the source file under Req.DIR.
		assertEquals(new File(Req.DIR, "upgrade/xiangyangyunbao.apk").length(), apk.length());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The download-complete notification is looked up by id 8.
		Notification done = shadowOf(nm).getNotification(8);
		// Title and text are joined with a space and trimmed, so the check holds whichever of the
		// two carries the words.
		assertEquals("襄阳云报 下载完成", (done.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + done.extras.getCharSequence(Notification.EXTRA_TEXT)).trim());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		// The notification's intent installs an APK, by its MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at the file that was just downloaded.
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}

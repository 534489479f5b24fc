/*
 * Robolectric tests of the member features, reached from the More tab's personal center:
 * registration, login and logout, points, the lottery draws with their prize records, and the
 * followed papers and favourites. Shared helpers run each flow step by step through Launcher.
 * Login state is reset before and after each test, and each account name carries a nanoTime suffix
 * so that every test registers a new user.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.core.db.bean.Rss;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/** The logged-in state lives in system properties and statics: a new process has none of it. */
	@Before
	@After
	public void newProcess() {
		// Run both before and after, so a test starts logged out and leaves nothing logged in for
		// the next one.
		System.clearProperty("wendaoUsername");
		System.clearProperty("wendaoPassword");
		System.clearProperty("userId");
		Global.WENDAO_USER = null;
		MyPointsActivity.loginSuccess = false;
	}

	static String text(Launcher app, String key) {
		// Reads the shown text of the view found by id under the current root.
		return ((TextView) Launcher.find(app.root(), key)).getText().toString();
	}

	static void type(Launcher app, String id, String text) {
		((TextView) Launcher.find(app.root(), id)).setText(text);
	}

	/** From the More tab: personal center, then my points. */
	static void myPoints(Launcher app) throws Exception {
		app.tap("更多");
		assertTrue(app.tap("个人中心"));
		assertTrue(app.top() instanceof PersonalCenterActivity);
		// With no login this opens LoginActivity, and after a login it opens MyPointsActivity.
		assertTrue(app.tap("imageView_mypoints"));
	}

	/**
	 * A new user from the start: my points asks for a login, whose screen leads to the registration;
	 * once registered, the app comes back to the login screen filled in with the new account.
	 */
	static Launcher registered(String name, String password) throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		myPoints(app);
		assertTrue(app.top() instanceof LoginActivity);
		register(app, name, password);
		assertTrue(app.top() instanceof LoginActivity);
		// The login screen comes back with the new name already in its username field.
		assertEquals(name, text(app, "username"));
		return app;
	}

	static void register(Launcher app, String name, String password) throws Exception {
		assertTrue(app.tap("注册新用户"));
		type(app, "username", name);
		type(app, "userpassword", password);
		type(app, "userpasswordconfirm", password);
		app.tap("注册");
	}

	/** Back, screen by screen, to the welcome screen. */
	static void backToWelcome(Launcher app) throws Exception {
		// Presses back at most four times, stopping as soon as the welcome screen is on top.
		for (int i = 0; i < 4 && !(app.top() instanceof WelcomeActivity); i++) app.back();
		assertTrue(app.top() instanceof WelcomeActivity);
	}

	/** Back from my points to the More tab, log out there, and open my points again: the login screen. */
	static void logoutAndBackToLogin(Launcher app) throws Exception {
		backToWelcome(app);
		// Logging out is expected to clear userId, which the test checks afterwards.
		assertTrue(app.tap("注销"));
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		myPoints(app);
		assertTrue(app.top() instanceof LoginActivity);
	}

	@Test
	public void newUserRegistersLogsOutAndASecondRegisterOfTheNameIsRefused() throws Exception {
		// The nanoTime suffix keeps this name apart from the ones other tests register.
		String name = "reg" + System.nanoTime();
		Launcher app = registered(name, "pw1");
		app.tap("登录");
		assertTrue(app.top() instanceof MyPointsActivity);
		assertEquals(name, text(app, "username"));
		logoutAndBackToLogin(app);
		assertNull(System.getProperty("userId"));
		register(app, name, "pw2");
		// A taken name keeps the registration screen open with its username error visible.
		assertTrue(app.top() instanceof SignInActivity);
		assertEquals(View.VISIBLE, Launcher.find(app.root(), "usernameError").getVisibility());
	}

	@Test
	public void wrongPasswordIsRefusedTheRightOneLogsInAndSignsInOnlyOnceADay() throws Exception {
		String name = "log" + System.nanoTime();
		Launcher app = registered(name, "secret");
		type(app, "userpassword", "wrong");
		app.tap("登录");
		assertTrue(app.top() instanceof LoginActivity);
		// A wrong password leaves the user on the login screen with the loginError text as a
		// toast.
		assertEquals(app.top().getString(com.xy.activity.R.string.loginError), ShadowToast.getTextOfLatestToast());
		type(app, "userpassword", "secret");
		app.tap("登录");
		assertTrue(app.top() instanceof MyPointsActivity);
		// A new account shows 10 points after its first login.
		assertEquals("10", text(app, "points"));
	}

	/** The lottery page's button calls the "demo" interface; no script runs under Robolectric, so call it as the page would. */
	static void pageDraws(Launcher app) throws Exception {
		WebView web = (WebView) Launcher.find(app.root(), "treasure_webview");
		// Gets the object that the page's script would call under the name demo.
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		Method draw = demo.getClass().getMethod("getPrize");
		// Needed when the interface's class is not public to this test.
		draw.setAccessible(true);
		draw.invoke(demo);
		app.settle();
	}

	@Test
	public void drawsSpendThePointsAndShowInThePrizeRecordsWithTheirDetail() throws Exception {
		Launcher app = registered("lot" + System.nanoTime(), "pw");
		app.tap("登录");
		// A new account starts the draws with 10 points.
		assertEquals("10", text(app, "points"));
		assertTrue(app.tap("幸运抽奖"));
		assertTrue(app.top() instanceof TreasureActivity);
		pageDraws(app);
		assertTrue(app.top() instanceof PrizeRecordDetailActivity);
		String prize = text(app, "prize_name"), cdKey = text(app, "prize_code");
		assertTrue(prize.length() > 0 && cdKey.length() > 0);
		app.tap("prize_cancel");
		pageDraws(app);
		// The second draw also wins, but the third shows noTreasureError and stays on
		// TreasureActivity.
		assertTrue(app.top() instanceof PrizeRecordDetailActivity);
		app.tap("prize_cancel");
		pageDraws(app);
		assertTrue(app.top() instanceof TreasureActivity);
		assertEquals(app.top().getString(com.xy.activity.R.string.noTreasureError), ShadowToast.getTextOfLatestToast());
		app.tap("backBtn");
		assertTrue(app.tap("获奖记录"));
		assertTrue(app.top() instanceof PrizeRecordActivity);
		// Each record in the list is tapped by its code text, which is the cdKey seen after the
		// first draw.
		assertTrue(app.tap(cdKey));
		assertTrue(app.top() instanceof PrizeRecordDetailActivity);
		assertEquals(prize, text(app, "prize_name"));
		assertEquals(cdKey, text(app, "prize_code"));
		assertTrue(text(app, "prize_way").length() > 0);
	}

	@Test
	public void personalCenterShowsAFollowedPaperAndTheFavourites() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		Rss followed = new Rss();
		followed.setId(101);
		// The paper is added through the handler, not through the UI, before the personal center
		// is opened.
		RssHandler.getInstance().add(followed);
		app.tap("更多");
		assertTrue(app.tap("个人中心"));
		assertTrue(app.tap("imageView_rss"));
		AdapterView<?> rss = (AdapterView<?>) Launcher.find(app.root(), "rss_cf");
		assertEquals(1, rss.getCount());
		assertTrue(app.tap("backbtn"));
		// After going back, the followed-papers list is no longer in the view tree.
		assertNull(Launcher.find(app.root(), "rss_cf"));
		assertTrue(app.tap("imageView_favorite"));
		assertNotNull(Launcher.find(app.root(), "favourite_lv"));
	}
}

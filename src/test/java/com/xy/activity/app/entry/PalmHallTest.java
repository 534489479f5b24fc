package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.xy.activity.app.entry.view.WheelView;
import com.xy.activity.core.cache.DefaultCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.NewsServer;

/**
 * Tab 2, the convenient services, from the app's start. The area picker's wheels draw their items
 * and have no views to tap, so a pick turns them through WheelView.setCurrentItem, which fires the
 * same change listeners a drag does; its confirm button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PalmHallTest {

	/**
	 * Boots the app, clears the start dialogs, opens tab 2 and enters the palm hall through its
	 * image.
	 */
	static Launcher palmHall() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		assertTrue(app.tap("便民服务"));
		assertTrue(app.tap("imageView_dongfangpalm"));
		return app;
	}

	/** Picks district and circle (their places in the wheels) and confirms. */
	static void pick(Launcher app, int district, int circle) throws Exception {
		// Tapping the current area's label opens the picker and its wheels.
		assertTrue(app.tap("bussinessCicleSelect"));
		((WheelView) Launcher.find(app.root(), "area")).setCurrentItem(district);
		((WheelView) Launcher.find(app.root(), "bussiness_cicle")).setCurrentItem(circle);
		assertTrue(app.tap("areaClick"));
	}

	/** The titles of the ads or stores listed under the expanded categories. */
	static List<String> titles(View v, List<String> found) {
		// Views under a hidden parent are left out, so only what a user sees is counted.
		if (v.getVisibility() != View.VISIBLE) return found;
		// Only item_title text views count. Titles are collected in tree order, which the list
		// comparisons below rely on.
		if (v instanceof TextView && v.getId() == com.xy.activity.R.id.item_title) found.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) titles(((ViewGroup) v).getChildAt(i), found);
		}
		return found;
	}

	@Test
	public void tabTwoOpensThePalmHallWithItsCategoriesAndMoreWonderful() throws Exception {
		Launcher app = palmHall();
		assertTrue(app.top() instanceof PalmHallActivity);
		for (String category : new String[] { "美食优惠", "家居建材", "休闲娱乐" }) {
			assertNotNull(category, Launcher.find(app.root(), category));
		}
		assertTrue(app.tap("更多精彩"));
		assertTrue(app.top() instanceof MoreWonderfulActivity);
		WebView web = (WebView) Launcher.find(app.root(), "moreWonder_web");
		assertEquals("http://www.appserver.example/zshg/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPickedDistrictAndCircleGiveTheirOwnAdsAndStores() throws Exception {
		Launcher app = palmHall();
		pick(app, 2, 0);
		assertEquals("人民广场商圈", ((TextView) Launcher.find(app.root(), "bussinessCicleSelect")).getText().toString());
		app.tap("美食优惠");
		assertEquals("[烤鸭半价日, 烤鸭外卖, 家庭套餐]", titles(app.root(), new ArrayList<String>()).toString());
		// Switches the listing from ads to stores, then opens one store category.
		app.tap("select_by_store");
		app.tap("餐饮美食");
		assertEquals("[广场烤鸭店, 广场西餐厅, 樊城豆腐坊]", titles(app.root(), new ArrayList<String>()).toString());
	}

	@Test
	public void theNextPageLoadsUntilThereIsNoMore() throws Exception {
		Launcher app = palmHall();
		app.tap("美食优惠");
		// The first page holds 10 titles. One more page adds 2, making 12, with 会员积分 last at index
		// 11.
		assertEquals(10, titles(app.root(), new ArrayList<String>()).size());
		app.tap("加载更多");
		List<String> all = titles(app.root(), new ArrayList<String>());
		assertEquals(12, all.size());
		assertEquals("会员积分", all.get(11));
		// A further load finds nothing: a toast is shown and the load button is removed.
		app.tap("加载更多");
		assertEquals("没有更多数据了。", ShadowToast.getTextOfLatestToast());
		assertNull(Launcher.find(app.root(), "加载更多"));
		// collapsing drops the pages; opening again starts at the first
		app.tap("美食优惠");
		app.tap("美食优惠");
		assertEquals(10, titles(app.root(), new ArrayList<String>()).size());
	}

	@Test
	public void anAdAndAStoreOpenTheirDetails() throws Exception {
		Launcher app = palmHall();
		app.tap("美食优惠");
		app.tap("烤鸭半价日");
		assertTrue(app.top() instanceof AdvertisementDetailActivity);
		assertEquals("0710-3511003", ((TextView) Launcher.find(app.root(), "ads_detail_telnum")).getText().toString());
		app.tap("查看商家");
		assertTrue(app.top() instanceof StoreDetailActivity);
		assertEquals("广场烤鸭店", ((TextView) Launcher.find(app.root(), "df_hg_shopname")).getText().toString());
		// The store's area is shown as district and circle joined by a dash.
		assertEquals("樊城区-人民广场商圈", ((TextView) Launcher.find(app.root(), "df_hg_area")).getText().toString());
		assertEquals("[烤鸭半价日, 烤鸭外卖, 家庭套餐]", titles(app.root(), new ArrayList<String>()).toString());
	}

	@Test
	public void aPickWithNothingInItShowsTheEmptyMessageAndAFailedLoadTheErrorOne() throws Exception {
		Launcher app = palmHall();
		// District 2 with circle 1 has nothing listed for this category.
		pick(app, 2, 1);
		app.tap("休闲娱乐");
		assertEquals("暂无数据。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, titles(app.root(), new ArrayList<String>()).size());
		// The server is stopped to make the load fail, and started again in finally so later tests
		// still have it.
		NewsServer.stop();
		try {
			app.tap("美食优惠");
			assertEquals("加载数据失败，请检查网络。", ShadowToast.getTextOfLatestToast());
		} finally {
			NewsServer.start();
		}
	}

	@Test
	public void aCityTopicOpensItsItems() throws Exception {
		// Each boot starts the app anew, but its view cache is static here and may still hold tab 2
		// from an earlier test, whose topic list would start from that test's activity.
		DefaultCache.getInstance().remove("convenient_service");
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		app.tap("便民服务");
		assertTrue(app.tap("要闻"));
		assertTrue(app.top() instanceof TopicItemsActivity);
		assertEquals("襄阳要闻", ((TextView) Launcher.find(app.root(), "topic_name")).getText().toString());
		assertNotNull(Launcher.find(app.root(), "汉江新桥今日合龙"));
		assertNull(Launcher.find(app.root(), "老街改造进入第二阶段"));
	}
}

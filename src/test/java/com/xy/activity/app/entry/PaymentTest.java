/*
 * Checks that a logged-in member who has not paid is refused a paper's paid plates, and is let
 * through once PayApi.paid is set. A new member registers and logs in, goes back to the welcome
 * screen, then opens a paper from the topics tab. secondPlate turns to the next plate, and
 * Global.plateId shows which plate is open after each turn.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.PayApi;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@After
	public void unpaid() {
		// PayApi.paid is static and outlives the test, so it is reset even when an assertion
		// fails.
		PayApi.paid = false;
	}

	/** The second plate asks the server once; the answer comes on a worker thread, then holds. */
	static void secondPlate(Launcher app) throws Exception {
		assertTrue(app.tap("right"));
		assertEquals("正在验证阅读权限!", ShadowToast.getTextOfLatestToast());
		app.settle();
		assertTrue(app.tap("right"));
	}

	@Test
	public void aLoggedInUserWhoHasNotPaidIsRefusedThePaidPlates() throws Exception {
		Launcher app = MemberTest.registered("pay" + System.nanoTime(), "secret");
		app.tap("登录");
		assertTrue(app.top() instanceof MyPointsActivity);
		MemberTest.backToWelcome(app);
		app.tap("专题");
		assertTrue(app.tap("晨星晚报"));
		assertEquals(10221, Global.plateId);
		secondPlate(app);
		assertEquals("您需要在付费后阅读！", ShadowToast.getTextOfLatestToast());
		// A refused turn leaves the first plate's id, 10221, in place.
		assertEquals(10221, Global.plateId);

		PayApi.paid = true;
		assertTrue(app.tap("volume_list"));
		assertTrue(app.tap("第3101期"));
		secondPlate(app);
		assertEquals(10212, Global.plateId);
	}
}

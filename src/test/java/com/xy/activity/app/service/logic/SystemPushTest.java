/*
 * Drives the application service's timed push through Clock. Each test shifts the default time
 * zone so the JVM clock reads half past a chosen hour, fires the first scheduled alarm and
 * inspects the notifications. The tests check that a message shows only once, and that its tap
 * opens DisplayActivity with paper, volume and plate ids. They also check that a message without a
 * plate opens BootActivity, and that noticeSetting 1 suppresses notifications.
 */
package com.xy.activity.app.service.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xy.activity.app.entry.DisplayActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class SystemPushTest {

	@After
	public void restoreClock() {
		// TimeZone.setDefault is JVM-wide, so the zone is restored after every test, failed ones
		// included.
		Clock.restore();
	}

	@Test
	public void pushShowsItsMessageOnceAndItsTapOpensThePlate() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		Clock.atHour(9);
		Clock.fireAlarm(app);
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("汉江新桥今日合龙，请看今日晨星日报头版", String.valueOf(shown.get(0).tickerText));
		notifications().cancelAll();
		// A second alarm at the same hour shows nothing, so the same message is not shown twice.
		Clock.fireAlarm(app);
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		// Sending the content intent starts its activity, which the application's shadow records
		// as the next started one.
		shown.get(0).contentIntent.send();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101/1012/10121", open.getStringExtra("paperId") + "/" + open.getStringExtra("volumelId") + "/"
				+ open.getStringExtra("plateId"));
	}

	@Test
	public void messageWithoutPlateOpensTheStartAndNoticesOffShowNothing() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		Clock.atHour(12);
		Clock.fireAlarm(app);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		// getSavedIntent reads the intent inside the PendingIntent without sending it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.xy.activity.app.entry.BootActivity", open.getComponent().getClassName());
		notifications().cancelAll();
		// noticeSetting 1 in the "system" preferences turns notices off, so the evening alarm
		// shows nothing.
		RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE).edit().putInt("noticeSetting", 1).commit();
		Clock.atHour(18);
		Clock.fireAlarm(app);
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}

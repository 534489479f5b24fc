package com.xy.activity.app.service.logic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;

import stubs.Launcher;

/**
 * The hour of day for the alarm tests. AlarmReceiver and the push stand-in read the JVM's clock
 * (java.util.Calendar, java.time), which Robolectric's SystemClock does not move, so the default
 * time zone is set to one where it is now half past the hour.
 */
public class Clock {

	/**
	 * Read once at class load, before any atHour call, so restore() returns to the zone the JVM
	 * started with.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	public static void atHour(int hour) {
		ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
		// Offset, in minutes, that makes local time half past the hour. For hour 9 at 14:10 UTC:
		// 540 + 30 - 840 - 10 = -280, giving GMT-04:40, and 14:10 - 4:40 = 09:30.
		int minutes = Math.floorMod(hour * 60 + 30 - utc.getHour() * 60 - utc.getMinute(), 1440);
		// Keeps the offset within -12:00..+12:00. The :30 leaves half an hour before the local
		// hour changes.
		if (minutes > 720) minutes -= 1440;
		int abs = Math.abs(minutes);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60)));
	}

	public static void restore() {
		TimeZone.setDefault(ZONE);
	}

	/** Fires the first alarm the application service set, as the system does at its time. */
	public static void fireAlarm(Launcher app) throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Index 0 is the first alarm scheduled. send() fires its PendingIntent as the system would
		// at that time.
		shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
		app.settle();
	}
}

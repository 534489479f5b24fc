/*
 * Robolectric tests for the timed alarm. Each one boots the launcher and taps through the two
 * start dialogs. It then fixes the hour with Clock and fires the alarm. The test checks what the
 * alarm did at that hour: at 8 it uploads the user's actions, and at 15 it deletes an oversized
 * cached file.
 */
package com.xy.activity.app.bc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xy.activity.app.service.logic.Clock;
import com.xy.activity.core.FileDirProvider;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DeviceApi;
import stubs.Launcher;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@After
	public void restoreClock() {
		// Undoes the fixed hour so that it does not carry into the next test.
		Clock.restore();
	}

	@Test
	public void eightOClockAlarmUploadsTheUsersActions() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		app.tap("汉江新桥合龙");
		Clock.atHour(8);
		Clock.fireAlarm(app);
		List<String> uploads;
		// The upload list is copied while holding its lock, so the checks read a stable snapshot.
		synchronized (DeviceApi.UPLOADS) {
			uploads = new ArrayList<String>(DeviceApi.UPLOADS);
		}
		String last = uploads.get(uploads.size() - 1);
		// The newest upload must be an action batch with actionId 1015 and the tapped headline.
		assertTrue(last, last.startsWith("action [") && last.contains("\"actionId\":\"1015\"") && last.contains("汉江新桥合龙"));
	}

	@Test
	public void fifteenOClockAlarmClearsACacheOverItsLimit() throws Exception {
		Launcher app = new Launcher();
		app.boot();
		app.tap("接受");
		app.tap("取消");
		File cached = new File(FileDirProvider.CACHE + "/images/big.jpg");
		cached.getParentFile().mkdirs();
		RandomAccessFile file = new RandomAccessFile(cached, "rw");
		// Grows the file to 300 × 1024 × 1024 bytes without writing data, enough to be over the
		// cache limit.
		file.setLength(300L * 1024 * 1024);
		file.close();
		Clock.atHour(15);
		Clock.fireAlarm(app);
		assertFalse(cached.exists());
	}
}

/*
 * Checks that Robolectric starts the app as LauncherApplication, and that the running instance can
 * read its string resources. It also checks that its package manifest declares BootActivity.
 */
package com.xy.activity.app.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.xy.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

	@Test
	public void applicationReadsItsManifestAndResources() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
		// The static minstance is read, not the RuntimeEnvironment object, so the check also shows
		// that the field was set on start.
		LauncherApplication app = LauncherApplication.minstance;
		assertEquals("android_xyyb", app.getString(R.string.ditch));
		ActivityInfo boot = app.getPackageManager().getActivityInfo(new ComponentName(app, BootActivity.class), 0);
		assertEquals(BootActivity.class.getName(), boot.name);
	}
}

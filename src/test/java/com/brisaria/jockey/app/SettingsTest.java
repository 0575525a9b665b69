/*
 * Tests the Settings plugin's openCache action. It starts the application details screen for this
 * package. When no activity resolves that intent, it starts the manage-applications screen
 * instead.
 */
package com.brisaria.jockey.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void openCacheShowsTheAppsDetails() throws Exception {
		Bridge bridge = new Bridge();
		bridge.call("Settings", "openCache");
		Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The data is a package: URI built from PACKAGE_NAME.
		assertEquals("package:com.brisaria.jockey.app", intent.getDataString());
	}

	@Test
	public void openCacheFallsBackToManageApplicationsWhenNoActivityTakesTheDetails() throws Exception {
		Bridge bridge = new Bridge();
		// With checkActivities on, starting an intent that no activity resolves fails. Only the
		// manage intent is given a ResolveInfo below, so the details intent has no taker.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo manager = new ResolveInfo();
		manager.activityInfo = new ActivityInfo();
		manager.activityInfo.packageName = "com.android.settings";
		manager.activityInfo.name = "ManageApplications";
		Intent manage = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(manage, manager);

		bridge.call("Settings", "openCache");
		assertEquals(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(bridge.activity).getNextStartedActivity().getAction());
	}
}

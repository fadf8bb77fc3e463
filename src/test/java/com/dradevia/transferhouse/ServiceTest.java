/*
 * Checks PhoneDataLoadService, the background new-house check. It reports a new house in a
 * followed community with a notification, a vibration pattern, a stored flag and a broadcast. It
 * advances the stored latest house time. When the session has ended elsewhere, it logs out without
 * notifying or opening any screen. Before each test the clock is moved to local noon, because the
 * check only runs during its hours, and the test server is reset.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradevia.transferhouse.service.PhoneDataLoadService;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.TransferConfig;

import java.io.File;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The new-house check and the session end, which the check meets silently. */
public class ServiceTest extends AppTestBase {
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Looked up once per test in daytime, so each test reads the same notification manager.
	 */
	private NotificationManager nm;

	@Before
	public void daytime() {
		// A noon clock, inside the check's hours of 8 to 22.
		int hour = (int) ((System.currentTimeMillis() / 3600000) % 24);
		// Sets the local hour to 12. For example, a UTC hour of 20 gives (12-20+36)%24-12 = -8, so
		// GMT-8 and 20-8 = 12. A UTC hour of 0 gives +12, which the formula shifts to -12 and so
		// still lands on hour 12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (12 - hour + 36) % 24 - 12)));
		server.reset();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Runs one full pass of the service. It creates the service, delivers a start command and
	 * waits until the service stops itself, so each call finishes its network round before
	 * returning.
	 */
	private PhoneDataLoadService check() throws Exception {
		final ServiceController<PhoneDataLoadService> service = Robolectric
				.buildService(PhoneDataLoadService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		return service.get();
	}

	@Test
	public void aNewHouseInAFollowedCommunityIsNotified() throws Exception {
		// Newer platforms refuse preferences that other apps may read or write.
		app.getApplicationInfo().targetSdkVersion = 24;
		login(BROKER);
		// The first pass records the newest house time it has seen. Only houses after that time
		// count as new.
		check();
		String seen = HouseUtil.getLasthousetime(app);
		assertEquals(19, seen.length());
		// Sound is turned off and vibration on, so the notification below must carry the vibration
		// pattern. cancelAll drops anything the first pass posted.
		HouseUtil.setPreferences(app, "isSound", "0");
		HouseUtil.setPreferences(app, "isVibrate", "1");
		nm.cancelAll();
		// Nothing was added on the server since the recorded time, so no notification is expected.
		check();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		server.addHouse("5001", "br");
		check();
		Notification notification = shadowOf(nm).getNotification(R.layout.ac_house_pushlist);
		assertArrayEquals(new long[] { 0L, 500L, 200L, 200L, 100L, 200L }, notification.vibrate);
		assertEquals("1", HouseUtil.getPreferences(app, "hasNewPushHouse"));
		Intent signal = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(TransferConfig.HAVE_NEW_HOUSE_BROADCAST_ACTION, signal.getAction());
		// A plain string comparison works because both times are fixed-width, 19-character
		// timestamps.
		assertTrue(HouseUtil.getLasthousetime(app).compareTo(seen) > 0);
	}

	@Test
	public void aStaleSessionIsLoggedOutSilently() throws Exception {
		login(BROKER);
		// A second login for the same broker makes this device's session stale. The check must
		// then delete the stored user file without posting anything or starting an activity.
		loginElsewhere(BROKER);
		check();
		assertFalse(new File("/data/data/" + app.getPackageName() + "/user.txt").exists());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

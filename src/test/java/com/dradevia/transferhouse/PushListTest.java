/*
 * Checks the followed-houses push list. It clears the push notification when it opens and loads
 * the six houses from the test server. It shows a 24-hour update time and stores the latest house
 * time. It also opens a house or the push settings, reloads when the update broadcast arrives,
 * writes its cache file when stopped, and goes back to the house list on back press. The default
 * time zone is changed for the test and put back after each run.
 */
package com.dradevia.transferhouse;

import static com.dradevia.transferhouse.HouseListTest.houses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_houseList;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_info;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_pushHouseList;
import com.dradevia.transferhouse.activity.AC_SetPushDemo;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.TransferConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushListTest extends AppTestBase {
	/**
	 * Holds the JVM default zone so restoreZone can undo the shift made in the test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void pushListShowsFollowedHousesAndReloadsWhenTheyChange() throws Exception {
		// An afternoon clock, where a 12-hour "最后更新" would differ from the 24-hour one.
		int hour = (int) ((System.currentTimeMillis() / 3600000) % 24);
		// Picks a GMT offset that makes the local hour 15. If the UTC hour is 3, the formula gives
		// (15-3+36)%24-12 = -12, so GMT-12 and the local hour is 15. If it is 20, it gives 7-12 =
		// -5, and 20-5 = 15. The offset always stays between -12 and +11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - hour + 36) % 24 - 12)));
		server.reset();
		login(BROKER);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts a notification under the push-list layout id before the screen opens. The assert
		// below then shows that opening the list cancels it.
		nm.notify(R.layout.ac_house_pushlist, new Notification());
		ActivityController<AC_HouseTransfer_pushHouseList> controller = Robolectric
				.buildActivity(AC_HouseTransfer_pushHouseList.class).setup();
		final AC_HouseTransfer_pushHouseList push = controller.get();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		waitFor(() -> houses(push).getCount() == 6);
		String updated = ((TextView) push.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString();
		// The first 14 characters are the 5-character label plus "MM-dd HH:". Only the date and
		// hour are compared, so a change of minute during the test cannot break it.
		assertEquals("最后更新：" + new SimpleDateFormat("MM-dd HH:").format(new Date()), updated.substring(0, 14));
		assertTrue(HouseListTest.text(houses(push).getView(0, null, null), R.id.txt_title).startsWith("望京西园"));
		// The stored latest house time has 19 characters, the same length as the readtime values
		// used in the local data test.
		assertEquals(19, HouseUtil.getLasthousetime(app).length());

		((ListView) push.findViewById(R.id.lvHouseMain)).performItemClick(null, 1, 0);
		assertEquals(AC_HouseTransfer_info.class.getName(), started(push));
		push.findViewById(R.id.btn_setting).performClick();
		assertEquals(AC_SetPushDemo.class.getName(), started(push));

		// Adds a house on the server, then sends the broadcast the settings screen sends after
		// saving. The list must reload and grow from 6 to 7.
		server.addHouse("5001", "br");
		app.sendBroadcast(new Intent(TransferConfig.UPDATEPUSHHOUSELIST_BROADCAST_ACTION));
		waitFor(() -> houses(push).getCount() == 7);

		controller.pause().stop();
		// The list is written to this file in the background when the activity stops, so the test
		// waits for the file rather than checking it at once.
		waitFor(() -> new File("/data/data/" + app.getPackageName() + "/pushhouselist.txt").exists());
		push.onBackPressed();
		assertEquals(AC_HouseTransfer_houseList.class.getName(), started(push));
	}
}

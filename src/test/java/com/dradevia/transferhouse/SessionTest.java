/*
 * Checks that a stale session found by the house list ends the login. The list, opened with
 * "rentorsale" 3, gets the server's refusal. It shows the reason as a toast, deletes the stored
 * user file and starts the login screen.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_Login;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_houseList;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends AppTestBase {

	@Test
	public void aStaleSessionLogsOutShowsTheReasonAndOpensTheLogin() throws Exception {
		login(BROKER);
		loginElsewhere(BROKER);
		final AC_HouseTransfer_houseList list = Robolectric.buildActivity(AC_HouseTransfer_houseList.class,
				new Intent(app, AC_HouseTransfer_houseList.class).putExtra("rentorsale", 3)).setup().get();
		// The refusal arrives from a background request, so the test waits until some toast exists
		// before checking its text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(new File("/data/data/" + app.getPackageName() + "/user.txt").exists());
		assertEquals(AC_HouseTransfer_Login.class.getName(),
				started(list));
	}
}

/*
 * Checks the dashboard after login. The broker's details come from the stored user, then the
 * session is validated against the server, the areas are synced, and the background phone-data
 * service is started. The test also checks that each list button opens the house list with its own
 * "rentorsale" code, that the settings button opens setup, and that the back-press exit dialog
 * finishes the activity only when confirmed.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_houseList;
import com.dradevia.transferhouse.activity.AC_Main;
import com.dradevia.transferhouse.activity.AC_Setup;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.service.PhoneDataLoadService;
import com.dradevia.transferhouse.util.HouseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends AppTestBase {

	private static String text(AC_Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsTheBrokerSyncsAreasAndRefreshesTheSession() throws Exception {
		login(BROKER);
		// A subscription bought since the login shows once the session is validated.
		server.grant(BROKER, "sa", 30);
		final AC_Main main = Robolectric.setupActivity(AC_Main.class);
		assertEquals(BROKER, text(main, R.id.txt_phone));
		assertEquals("张伟", text(main, R.id.txt_userName));
		assertEquals("安居地产望京店", text(main, R.id.txt_companyName));
		// "txt_srt" stays unopened because only "sa" was granted. Its gray color below marks that
		// state, while the granted "sat" turns black.
		assertEquals("未开通", text(main, R.id.txt_srt));
		waitFor(() -> !text(main, R.id.txt_sat).equals("未开通"));
		// The refreshed session also updates the stored user, so the granted subscription shows up
		// as flag 1 there.
		assertEquals(1, HouseUtil.getLastLoginUserBean(app).sa);
		assertEquals(main.getResources().getColor(R.color.emBlack),
				((TextView) main.findViewById(R.id.txt_sat)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.emGray1),
				((TextView) main.findViewById(R.id.txt_srt)).getCurrentTextColor());

		// The service phone appears only after the area sync finishes. The next assert counts big
		// areas, and the count of 4 includes the leading all-areas row that getBigArea adds.
		waitFor(() -> text(main, R.id.txt_phone1).equals("400-810-6688"));
		assertEquals(4, DaoFactory.getAreaDao(app).getBigArea().length);
		assertEquals(PhoneDataLoadService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Each pair is a view id and the "rentorsale" extra it should put on the house-list
		// intent. Rows 0 to 3 go to sale, "srt", "frt" and "hz".
		int[][] buttons = { { R.id.btn_sale, 0 }, { R.id.txt_srt_text, 1 }, { R.id.btn_frt, 2 }, { R.id.txt_hz_text, 3 } };
		for (int[] button : buttons) {
			main.findViewById(button[0]).performClick();
			Intent list = shadowOf(main).getNextStartedActivity();
			assertEquals(AC_HouseTransfer_houseList.class.getName(), list.getComponent().getClassName());
			assertEquals(button[1], list.getIntExtra("rentorsale", -1));
		}
		main.findViewById(R.id.btn_setting).performClick();
		assertEquals(AC_Setup.class.getName(), started(main));

		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's button handler is posted to the main looper. Idling runs it before checking
		// isFinishing: the negative button keeps the activity open and the positive button
		// finishes it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}

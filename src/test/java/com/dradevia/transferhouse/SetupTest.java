/*
 * Checks the settings screen and the simple screens opened from it and from the push list. The
 * switches store sound and vibration preferences, the version check finishes with an up-to-date
 * toast, and the rows open feedback, about and help. A confirmed logout finishes setup and passes
 * a result to the dashboard, which then opens the login and deletes the stored user. The push
 * intro opens the followed-communities screen from its button or on back.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradevia.transferhouse.activity.AC_FeedBack;
import com.dradevia.transferhouse.activity.AC_Help;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_Login;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_about;
import com.dradevia.transferhouse.activity.AC_Main;
import com.dradevia.transferhouse.activity.AC_SetPush;
import com.dradevia.transferhouse.activity.AC_SetPushDemo;
import com.dradevia.transferhouse.activity.AC_Setup;
import com.dradevia.transferhouse.util.HouseUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and the plain screens it and the push list open. */
public class SetupTest extends AppTestBase {

	@Test
	public void settingsStoreSwitchesCheckForUpdatesAndOpenTheirScreens() throws Exception {
		final AC_Setup setup = Robolectric.setupActivity(AC_Setup.class);
		((CheckBox) setup.findViewById(R.id.checkBox01)).performClick();
		((CheckBox) setup.findViewById(R.id.checkBox02)).performClick();
		// Clicking both boxes once stores sound as "0" and vibration as "1". These are the same
		// keys the service test sets directly.
		assertEquals("0", HouseUtil.getPreferences(app, "isSound"));
		assertEquals("1", HouseUtil.getPreferences(app, "isVibrate"));

		setup.findViewById(R.id.layout_checkVersion).performClick();
		// The update icon shows while the version request runs and is hidden when the reply comes
		// back, so the test waits for GONE before reading the toast.
		assertEquals(View.VISIBLE, setup.findViewById(R.id.img_versionUpdate).getVisibility());
		waitFor(() -> setup.findViewById(R.id.img_versionUpdate).getVisibility() == View.GONE);
		assertEquals("您使用的软件已经是最新版本！", ShadowToast.getTextOfLatestToast());
		assertEquals("当前版本：1.0", ((TextView) setup.findViewById(R.id.txt_versionName)).getText());

		setup.findViewById(R.id.layout_feedback).performClick();
		assertEquals(AC_FeedBack.class.getName(), started(setup));
		setup.findViewById(R.id.layout_about).performClick();
		assertEquals(AC_HouseTransfer_about.class.getName(), started(setup));
		setup.findViewById(R.id.layout_help).performClick();
		assertEquals(AC_Help.class.getName(), started(setup));
	}

	@Test
	public void logoutIsConfirmedThenTheDashboardOpensTheLogin() throws Exception {
		login(BROKER);
		AC_Main main = Robolectric.setupActivity(AC_Main.class);
		main.findViewById(R.id.btn_setting).performClick();
		// Takes the intent the dashboard sent, so setup can be started from it and its result can
		// be handed back to the same request.
		Intent toSetup = shadowOf(main).getNextStartedActivity();
		AC_Setup setup = Robolectric.buildActivity(AC_Setup.class, toSetup).setup().get();
		setup.findViewById(R.id.btn_logOut).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted dialog handler, so setup has set its result and finished before the next
		// line reads the result code.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setup.isFinishing());
		// Hands setup's result code to the dashboard. The dashboard reacts by starting the login
		// and finishing itself, and the stored user file must be gone.
		shadowOf(main).receiveResult(toSetup, shadowOf(setup).getResultCode(), null);
		assertEquals(AC_HouseTransfer_Login.class.getName(), started(main));
		assertTrue(main.isFinishing());
		assertFalse(new File("/data/data/" + app.getPackageName() + "/user.txt").exists());
	}

	@Test
	public void aboutShowsTheVersionAndHelpItsTitle() {
		AC_HouseTransfer_about about = Robolectric.setupActivity(AC_HouseTransfer_about.class);
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.versionText)).getText());
		AC_Help help = Robolectric.setupActivity(AC_Help.class);
		assertEquals(app.getString(R.string.help), ((TextView) help.findViewById(R.id.title)).getText());
		help.findViewById(R.id.goback).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void pushIntroOpensTheFollowedCommunitiesByButtonOrBack() {
		AC_SetPushDemo demo = Robolectric.setupActivity(AC_SetPushDemo.class);
		// The button and back press both start the followed-communities screen, and the button
		// also finishes the intro.
		demo.findViewById(R.id.button1).performClick();
		assertEquals(AC_SetPush.class.getName(), started(demo));
		assertTrue(demo.isFinishing());
		AC_SetPushDemo again = Robolectric.setupActivity(AC_SetPushDemo.class);
		again.onBackPressed();
		assertEquals(AC_SetPush.class.getName(), started(again));
	}
}

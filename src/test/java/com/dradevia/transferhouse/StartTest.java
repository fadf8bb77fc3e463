/*
 * Starts the app's launcher activity the way the platform would. It checks the logo and the two
 * service phones stored by an area sync, plus the application name field, then prints every
 * visible text on the first screen to standard output.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.SyncAreaUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app as Android would and prints what its first screen shows. */
public class StartTest extends AppTestBase {

	/**
	 * Walks the view tree depth first and adds the text of each shown, non-empty TextView in
	 * brackets. A hidden view is skipped with its whole subtree, since isShown is false for all of
	 * its children too.
	 */
	private static void visibleTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void launcherOpensTheLoginWithTheServicePhones() throws Exception {
		// An earlier run's area sync left the service phones in the preferences.
		assertTrue(SyncAreaUtil.syncArea(app));
		// Resolves the launcher activity from the package's launch intent rather than naming a
		// class. The test then follows whatever the manifest marks as the entry point.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity first = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		assertEquals(app.getString(R.string.app_name), ((HouseAplication) app).appName);
		assertTrue(first.findViewById(R.id.img_logo).isShown());
		// The first phone field must match the "sp1" preference that the sync above stored.
		assertEquals(HouseUtil.getPreferences(app, "sp1"),
				((TextView) first.findViewById(R.id.txt_phone1)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.txt_phone2)).getText().length() > 0);
		StringBuilder texts = new StringBuilder();
		visibleTexts(first.getWindow().getDecorView(), texts);
		System.out.println(first.getClass().getSimpleName() + " shows:" + texts);
	}
}

/*
 * Drives the login screen through Robolectric against the test server. It covers a successful
 * login that opens the dashboard and prefills the number on the next start, three local number
 * checks that each show their own toast, and a server-side refusal for an unregistered number.
 * submit fills the phone field and clicks the login button, the same way a user would.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_Login;
import com.dradevia.transferhouse.activity.AC_Main;
import com.dradevia.transferhouse.util.HouseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	private static void submit(AC_HouseTransfer_Login login, String phone) {
		((EditText) login.findViewById(R.id.et_loginUser)).setText(phone);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void registeredBrokerLogsInAndIsRememberedOnTheNextStart() throws Exception {
		final AC_HouseTransfer_Login login = Robolectric.setupActivity(AC_HouseTransfer_Login.class);
		submit(login, BROKER);
		// Login runs in the background, so the test waits for the screen to finish before checking
		// which activity it started.
		waitFor(() -> login.isFinishing());
		assertEquals(AC_Main.class.getName(),
				started(login));
		assertEquals(BROKER, HouseUtil.getLastLoginUserBean(app).phone);
		// A fresh login screen reads the stored last-login user and shows its phone in the field.
		AC_HouseTransfer_Login next = Robolectric.setupActivity(AC_HouseTransfer_Login.class);
		assertEquals(BROKER, ((EditText) next.findViewById(R.id.et_loginUser)).getText().toString());
	}

	@Test
	public void badNumbersAreRefusedWithTheirOwnToasts() {
		AC_HouseTransfer_Login login = Robolectric.setupActivity(AC_HouseTransfer_Login.class);
		// The checks run locally in order. An empty field, then 10 digits, then 11 digits that
		// still fail the number check each get their own toast, and none of them starts the
		// dashboard.
		submit(login, "");
		assertEquals("请输入签约手机号", ShadowToast.getTextOfLatestToast());
		submit(login, "1380000000");
		assertEquals("手机号码必须为11位", ShadowToast.getTextOfLatestToast());
		submit(login, "14000000000");
		assertEquals("手机号码不合法，请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unregisteredNumberShowsTheServersRefusal() throws Exception {
		final AC_HouseTransfer_Login login = Robolectric.setupActivity(AC_HouseTransfer_Login.class);
		submit(login, "13912345678");
		// The hint layout shows as soon as the request is sent. The test then waits for the login
		// button to come back before reading the toast.
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_loginHint).getVisibility());
		waitFor(() -> login.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("签约"));
		// A refused login leaves the stored user with an empty phone, not a null one.
		assertEquals("", HouseUtil.getLastLoginUserBean(app).phone);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

/*
 * Drives AC_FeedBack through its phone, e-mail and text fields and its submit button. It checks
 * the toast shown, whether the screen finishes, and the fields that the server recorded.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dradevia.transferhouse.activity.AC_FeedBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackTest extends AppTestBase {

	/**
	 * Fills all three fields before the click, so each call replaces the previous values.
	 */
	private static void send(AC_FeedBack screen, String phone, String email, String text) {
		((TextView) screen.findViewById(R.id.et_yourphone)).setText(phone);
		((TextView) screen.findViewById(R.id.et_youremail)).setText(email);
		((TextView) screen.findViewById(R.id.et_feedback_txt)).setText(text);
		screen.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void feedbackWithAContactIsSentAndThanked() throws Exception {
		final AC_FeedBack screen = Robolectric.setupActivity(AC_FeedBack.class);
		assertEquals(app.getString(R.string.feed_back), ((TextView) screen.findViewById(R.id.title)).getText());
		// A correct phone passes even beside a mistyped e-mail.
		send(screen, "13812345678", "wrong@", "  列表加载太慢  ");
		// The screen finishes only after the server answers, so this waits on the worker thread.
		waitFor(() -> screen.isFinishing());
		assertEquals("感谢您提的宝贵意见!", ShadowToast.getTextOfLatestToast());
		// The recorded text is the trimmed input without its surrounding spaces.
		assertEquals("列表加载太慢", server.feedback().get(0).get("context"));
		assertEquals("13812345678", server.feedback().get(0).get("mobile"));
	}

	@Test
	public void feedbackIsRefusedWithoutAContactOrAFittingText() {
		AC_FeedBack screen = Robolectric.setupActivity(AC_FeedBack.class);
		// Neither "12345" nor "me@" is a valid contact, and this check fires before the text is
		// looked at.
		send(screen, "12345", "me@", "意见");
		assertEquals("请输入正确的手机号码或邮箱地址", ShadowToast.getTextOfLatestToast());
		// Whitespace-only text counts as empty.
		send(screen, "", "me@example.com", "   ");
		assertEquals("请输入 反馈内容", ShadowToast.getTextOfLatestToast());
		// This builds a string of 201 copies of one char, one over the 200 limit.
		send(screen, "", "me@example.com", new String(new char[201]).replace('\0', '房'));
		assertEquals("反馈内容不得多于200个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// None of the three refused attempts reached the server.
		assertTrue(server.feedback().isEmpty());
	}

	@Test
	public void loggedInBrokerSendsOnlyTheText() throws Exception {
		login(BROKER);
		final AC_FeedBack screen = Robolectric.setupActivity(AC_FeedBack.class);
		// With a session the phone row is hidden and the broker's own number is sent.
		assertEquals(View.GONE, screen.findViewById(R.id.line_yourphone).getVisibility());
		send(screen, "", "", "好用");
		waitFor(() -> screen.isFinishing());
		assertEquals(BROKER, server.feedback().get(0).get("phone"));
	}
}

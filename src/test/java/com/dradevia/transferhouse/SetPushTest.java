/*
 * Checks the followed-communities screen. It loads the broker's current list, searches communities
 * by keyword, and adds or removes rows with each row's button. Saving sends the choice to the
 * server, broadcasts a push-list update and closes the screen. The screen refuses an empty
 * keyword, an empty selection, a duplicate and a sixth community, each with its own toast.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradevia.transferhouse.activity.AC_SetPush;
import com.dradevia.transferhouse.util.TransferConfig;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SetPushTest extends AppTestBase {

	/**
	 * Returns the list's adapter. This stays null until the screen has set one, which the tests
	 * wait for.
	 */
	private static ListAdapter list(AC_SetPush screen, int id) {
		return ((ListView) screen.findViewById(id)).getAdapter();
	}

	/**
	 * Keeps the current search adapter and gives the keyword field focus, as a user's typing
	 * would. It then clicks search and, for a non-empty keyword, waits until a new adapter
	 * replaces the old one. An empty keyword only shows a toast, so waiting would never end.
	 */
	private static void search(final AC_SetPush screen, String keyword) throws Exception {
		final ListAdapter before = list(screen, R.id.lvSearchList);
		EditText key = (EditText) screen.findViewById(R.id.ed_keyWord);
		shadowOf(screen).setCurrentFocus(key);
		key.setText(keyword);
		screen.findViewById(R.id.btn_search).performClick();
		if (keyword.length() > 0) {
			waitFor(() -> list(screen, R.id.lvSearchList) != before);
		}
	}

	/** Presses the add or remove button of a row. */
	private static void press(AC_SetPush screen, int listId, int row) {
		ListView lv = (ListView) screen.findViewById(listId);
		// Builds the row view from the adapter and clicks its "btn_add". The button's listener is
		// set when getView runs, so clicking the fresh view acts on that row. In the selected
		// list, the same id removes the row.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.btn_add).performClick();
	}

	@Test
	public void followedCommunitiesAreSearchedAddedRemovedAndSaved() throws Exception {
		login(BROKER);
		final AC_SetPush screen = Robolectric.setupActivity(AC_SetPush.class);
		waitFor(() -> list(screen, R.id.lvSelectList) != null);
		assertEquals(1, list(screen, R.id.lvSelectList).getCount());

		search(screen, "望京");
		waitFor(() -> list(screen, R.id.lvSearchList) != null);
		assertEquals(2, list(screen, R.id.lvSearchList).getCount());
		press(screen, R.id.lvSearchList, 0);
		press(screen, R.id.lvSearchList, 1);
		// Two presses take the list from 1 to 2, not 3, so one of the two results added nothing.
		assertEquals(2, list(screen, R.id.lvSelectList).getCount());
		press(screen, R.id.lvSelectList, 0);
		assertEquals(1, list(screen, R.id.lvSelectList).getCount());
		// Records the one remaining community id. After saving, the server's followed list must
		// equal exactly this id.
		String kept = ((com.dradevia.transferhouse.bean.CommBean) list(screen, R.id.lvSelectList).getItem(0)).commId;

		screen.findViewById(R.id.btn_save).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(Arrays.asList(kept), server.followed(BROKER));
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(TransferConfig.UPDATEPUSHHOUSELIST_BROADCAST_ACTION, sent.getAction());
	}

	@Test
	public void emptyKeywordEmptySelectionDuplicatesAndASixthAreRefused() throws Exception {
		login("15900000002");
		final AC_SetPush screen = Robolectric.setupActivity(AC_SetPush.class);
		waitFor(() -> list(screen, R.id.lvSelectList) != null);
		search(screen, "");
		assertEquals("请输入楼盘关键字再进行查询", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals("请至少选择一个关注楼盘", ShadowToast.getTextOfLatestToast());
		// Each result is pressed twice to test duplicates. Across the four keywords, adding stops
		// at 5, and the last toast is the limit message.
		for (String keyword : new String[] { "望京", "里", "华清", "三里屯" }) {
			search(screen, keyword);
			for (int i = 0; i < list(screen, R.id.lvSearchList).getCount(); i++) {
				press(screen, R.id.lvSearchList, i);
				press(screen, R.id.lvSearchList, i);
			}
		}
		assertEquals(5, list(screen, R.id.lvSelectList).getCount());
		assertEquals("最多只能设置5个关注楼盘！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}

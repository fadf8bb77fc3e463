/*
 * Exercises the house list screen against the server: rows and their colours, paging through the
 * footer, the stored list when the server is unreachable, and pull to refresh. It also covers the
 * subscription panel, the district, plate and layout filters, back handling, the top-right button
 * with the new-house signal, and the options menu.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_Login;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_houseList;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_info;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_pushHouseList;
import com.dradevia.transferhouse.activity.AC_Setup;
import com.dradevia.transferhouse.activity.custom.CustomListView;
import com.dradevia.transferhouse.activity.custom.SectionListItem;
import com.dradevia.transferhouse.bean.AreaBean;
import com.dradevia.transferhouse.bean.HouseListBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.SyncAreaUtil;
import com.dradevia.transferhouse.util.TransferConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class HouseListTest extends AppTestBase {

	/**
	 * The "rentorsale" extra picks the list type. Opening waits until either rows or the error
	 * panel appear, since both are valid outcomes.
	 */
	private AC_HouseTransfer_houseList open(int rentorsale) throws Exception {
		final AC_HouseTransfer_houseList list = Robolectric.buildActivity(AC_HouseTransfer_houseList.class,
				new Intent(app, AC_HouseTransfer_houseList.class).putExtra("rentorsale", rentorsale))
				.setup().get();
		waitFor(() -> houses(list).getCount() > 0 || list.findViewById(R.id.layout_error).isShown());
		return list;
	}

	/**
	 * CustomListView adds a header, so the ListView's adapter is a HeaderViewListAdapter.
	 * Unwrapping gives positions that start at the first house.
	 */
	static ListAdapter houses(android.app.Activity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.lvHouseMain);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view for position i, so texts and colours can be read without the row
	 * being on screen.
	 */
	private static View row(android.app.Activity screen, int i) {
		return houses(screen).getView(i, null, (ListView) screen.findViewById(R.id.lvHouseMain));
	}

	@Test
	public void cooperationListShowsRowsAndPagesThroughTheFooter() throws Exception {
		// Marking 1001 read beforehand makes row 0's title gray (emGray1), while the unread rent
		// row keeps textColor.
		DaoFactory.getPhoneNumberDao(app).insertNewHouseRead("1001");
		final AC_HouseTransfer_houseList list = open(3);
		// The first page holds 20 rows.
		assertEquals(20, houses(list).getCount());
		View sale = row(list, 0);
		assertEquals("望京西园三区南北通透两居", text(sale, R.id.txt_title));
		assertEquals("520万元", text(sale, R.id.txt_price));
		assertEquals("86.5平米", text(sale, R.id.txt_area));
		// The status label stays hidden for this row.
		assertEquals(View.GONE, sale.findViewById(R.id.txt_st).getVisibility());
		assertEquals(app.getResources().getColor(R.color.emGray1),
				((TextView) sale.findViewById(R.id.txt_title)).getCurrentTextColor());
		View rent = row(list, 1);
		assertEquals("6500元/月", text(rent, R.id.txt_price));
		assertEquals(app.getResources().getColor(R.color.textColor),
				((TextView) rent.findViewById(R.id.txt_title)).getCurrentTextColor());

		// Advancing the clock two seconds lets the delayed popup show, and its message names 24,
		// the total reached after the second page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((TextView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_msgView)).getText().toString().contains("24"));

		final CustomListView lv = (CustomListView) list.findViewById(R.id.lvHouseMain);
		// Reaching the last row of page one adds the footer, and its click loads rows 21 to 24.
		lv.setSelection(19);
		waitFor(() -> lv.getFooterViewsCount() == 1);
		// The footer is the last position of the wrapped adapter, after the header and all rows.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
				.findViewById(R.id.layout_footer).performClick();
		waitFor(() -> houses(list).getCount() == 24);
		// With all 24 rows loaded, scrolling to the end removes the footer.
		lv.setSelection(24);
		waitFor(() -> lv.getFooterViewsCount() == 0);

		// Position 1 is the first house because position 0 is the pull header, so the detail gets
		// {"1001", "1"}.
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(AC_HouseTransfer_info.class.getName(), detail.getComponent().getClassName());
		assertArrayEquals(new String[] { "1001", "1" }, detail.getStringArrayExtra("strs"));
	}

	@Test
	public void aStoredListIsShownAndLoadedAgain() throws Exception {
		HouseListBean house = new HouseListBean();
		house.housed = "1001";
		house.title = "缓存的房源";
		house.stype = "1";
		house.price = "500";
		house.area = "80";
		house.st = "已核";
		house.ht = "br";
		house.createTime = HouseUtil.getCurrentTime();
		HouseListResponseBean cached = new HouseListResponseBean();
		cached.houseList = new ArrayList<HouseListBean>(Arrays.asList(house));
		// The cached list is written before the screen opens so it can be shown at once.
		HouseUtil.saveHouseCache(app, cached, 1);
		// Port 1 refuses connections, so the load fails after the cached rows are already shown.
		TransferConfig.SERVER_URL = "http://127.0.0.1:1/move/index";
		AC_HouseTransfer_houseList list = open(3);
		assertEquals("缓存的房源", text(row(list, 0), R.id.txt_title));
		waitFor(() -> "服务器维护中，稍候再试！".equals(ShadowToast.getTextOfLatestToast()));
		// The failed load leaves the one cached row in place.
		assertEquals(1, houses(list).getCount());
	}

	@Test
	public void pullingTheListDownPastItsHeaderReloadsIt() throws Exception {
		final AC_HouseTransfer_houseList list = open(3);
		// The new house is added after the first load, so only a reload can show it.
		server.addHouse("5003", "br");
		CustomListView lv = (CustomListView) list.findViewById(R.id.lvHouseMain);
		long now = SystemClock.uptimeMillis();
		// Down at y 10 and move to y 1000 gives pulled = 495, and the test relies on that reaching
		// the header height to enter RELEASE_TO_REFRESH.
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 1000, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 1000, 0));
		// Right after release the list is in REFRESHING, so the progress bar shows.
		assertTrue(list.findViewById(R.id.pull_to_refresh_progress).isShown());
		waitFor(() -> text(row(list, 0), R.id.txt_title).startsWith("三里屯SOHO"));
		// The reload ended in onRefreshComplete, which hid the progress bar again.
		assertFalse(list.findViewById(R.id.pull_to_refresh_progress).isShown());
	}

	@Test
	public void unsubscribedTypeShowsTheServicePanelUntilGranted() throws Exception {
		// The area data is synced before the list opens.
		assertTrue(SyncAreaUtil.syncArea(app));
		login(BROKER);
		final AC_HouseTransfer_houseList list = open(0);
		// Logged in without a subscription for type 0, the error panel replaces the list and shows
		// the service number.
		assertTrue(list.findViewById(R.id.layout_error).isShown());
		assertFalse(list.findViewById(R.id.lvHouseMain).isShown());
		assertTrue(((TextView) list.findViewById(R.id.txt_error)).getText().toString().contains("400-810-6688"));
		assertEquals("400-810-6688", ((TextView) list.findViewById(R.id.txt_phone1)).getText().toString());

		// After the server grants the broker type "sa" for 30, choosing the first type in the
		// screening list reloads three rows.
		server.grant(BROKER, "sa", 30);
		list.findViewById(R.id.btnRentorsale).performClick();
		ListView types = (ListView) list.findViewById(R.id.lv_screening);
		types.performItemClick(null, 0, 0);
		waitFor(() -> houses(list).getCount() == 3);
		assertFalse(list.findViewById(R.id.layout_error).isShown());
		TextView status = (TextView) row(list, 0).findViewById(R.id.txt_st);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("已核房源", status.getText().toString());
		// A checked house shows "已核房源" in rgb(83, 140, 64).
		assertEquals(Color.rgb(83, 140, 64), status.getCurrentTextColor());
	}

	@Test
	public void plateAndLayoutFiltersReloadTheList() throws Exception {
		assertTrue(SyncAreaUtil.syncArea(app));
		final AC_HouseTransfer_houseList list = open(3);
		list.findViewById(R.id.btnDistrict).performClick();
		ListView districts = (ListView) list.findViewById(R.id.lv_district);
		// The district list starts with "全部".
		assertEquals("全部", ((AreaBean) districts.getAdapter().getItem(0)).areaName);
		// Choosing district 1 opens the plate list, which is backed by a SectionListAdapter.
		districts.performItemClick(null, 1, 0);
		ListView plates = (ListView) list.findViewById(R.id.lv_plate);
		assertTrue(plates.isShown());
		ListAdapter sections = plates.getAdapter();
		int wangjing = -1;
		for (int i = 0; i < sections.getCount(); i++) {
			SectionListItem item = (SectionListItem) sections.getItem(i);
			// This is the same rule SectionListAdapter.getView uses: a header shows only where the
			// section differs from the row before it.
			boolean first = i == 0 || !item.section.equals(((SectionListItem) sections.getItem(i - 1)).section);
			View header = sections.getView(i, null, plates).findViewById(R.id.header);
			assertEquals(first, header.getVisibility() == View.VISIBLE);
			if ("望京".equals(((AreaBean) item.item).areaName)) {
				wangjing = i;
			}
		}
		assertEquals("S", ((SectionListItem) sections.getItem(3)).section);
		// Rows 3 and 4 share "S", so row 4's header must be hidden.
		assertEquals("S", ((SectionListItem) sections.getItem(4)).section);
		plates.performItemClick(null, wangjing, 0);
		// Picking 望京 reloads with eight rows, every one titled 望京.
		waitFor(() -> houses(list).getCount() == 8);
		for (int i = 0; i < 8; i++) {
			assertTrue(text(row(list, i), R.id.txt_title).startsWith("望京"));
		}

		list.findViewById(R.id.btnPlate).performClick();
		((ListView) list.findViewById(R.id.lv_hx)).performItemClick(null, 2, 0);
		waitFor(() -> houses(list).getCount() == 2);
		assertEquals("2室", ((TextView) list.findViewById(R.id.btnPlate)).getText().toString());
		assertTrue(text(row(list, 1), R.id.txt_roomType).startsWith("2室"));

		list.findViewById(R.id.btnDistrict).performClick();
		// Choosing "全部" restores the default district label and reloads six rows.
		districts.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.districtText),
				((TextView) list.findViewById(R.id.btnDistrict)).getText().toString());
		waitFor(() -> houses(list).getCount() == 6);
	}

	@Test
	public void backClosesAnOpenDropDownBeforeTheScreen() throws Exception {
		AC_HouseTransfer_houseList list = open(3);
		list.findViewById(R.id.btnTime).performClick();
		assertTrue(list.findViewById(R.id.lv_screening).isShown());
		// The first back only closes the open drop-down, and the second one finishes the screen.
		list.onBackPressed();
		assertFalse(list.findViewById(R.id.lv_screening).isShown());
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void topRightOpensLoginOrPushListAndFollowsTheNewHouseSignal() throws Exception {
		HouseUtil.setPreferences(app, "isFirst", "1");
		AC_HouseTransfer_houseList list = open(3);
		// The red point starts hidden, and a logged-out click on the top-right button opens login.
		assertFalse(list.findViewById(R.id.redpoint).isShown());
		list.findViewById(R.id.btn_setting).performClick();
		assertEquals(AC_HouseTransfer_Login.class.getName(),
				started(list));

		// The new-house broadcast shows the red point once the main looper runs.
		app.sendBroadcast(new Intent(TransferConfig.HAVE_NEW_HOUSE_BROADCAST_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.findViewById(R.id.redpoint).isShown());

		login(BROKER);
		// Logged in, the same button opens the push list, clears the red point and stores "0" for
		// hasNewPushHouse.
		list.findViewById(R.id.btn_setting).performClick();
		assertEquals(AC_HouseTransfer_pushHouseList.class.getName(),
				started(list));
		assertFalse(list.findViewById(R.id.redpoint).isShown());
		assertEquals("0", HouseUtil.getPreferences(app, "hasNewPushHouse"));
	}

	@Test
	public void menuOffersLoginOrLogoutAndSettings() throws Exception {
		AC_HouseTransfer_houseList list = open(3);
		RoboMenu menu = new RoboMenu(list);
		list.onPrepareOptionsMenu(menu);
		// Item 0 reads login/register while logged out, and item 1 opens settings.
		assertEquals("注册/登录", menu.findItem(0).getTitle().toString());
		list.onOptionsItemSelected(menu.findItem(1));
		assertEquals(AC_Setup.class.getName(), started(list));

		login(BROKER);
		list.onPrepareOptionsMenu(menu);
		assertEquals("注销", menu.findItem(0).getTitle().toString());
		// Logged in, item 0 becomes logout and leaves the saved user with an empty phone.
		list.onOptionsItemSelected(menu.findItem(0));
		assertEquals("", HouseUtil.getLastLoginUserBean(app).phone);
	}
}

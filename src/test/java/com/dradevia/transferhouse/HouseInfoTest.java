/*
 * Opens AC_HouseTransfer_info with an "strs" extra of house id and type and checks the texts
 * shown. It also checks the phone reveal and call flow, what gets stored locally, and how the
 * screen handles a missing extra, a paused screen and a bad key.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_Login;
import com.dradevia.transferhouse.activity.AC_HouseTransfer_info;
import com.dradevia.transferhouse.bean.UserPhoneRequestBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.util.HouseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HouseInfoTest extends AppTestBase {

	/**
	 * With no strings the extra is left out entirely. Only the two-string form waits for the
	 * title, because only then does a detail load.
	 */
	private AC_HouseTransfer_info open(String... strs) throws Exception {
		Intent intent = new Intent(app, AC_HouseTransfer_info.class);
		if (strs.length > 0) {
			intent.putExtra("strs", strs);
		}
		final AC_HouseTransfer_info info = Robolectric.buildActivity(AC_HouseTransfer_info.class, intent)
				.setup().get();
		if (strs.length == 2) {
			waitFor(() -> text(info, R.id.houseTitle).length() > 0);
		}
		return info;
	}

	private static String text(AC_HouseTransfer_info info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void saleDetailRevealsThePhoneOnceAndCallsIt() throws Exception {
		login(BROKER);
		// Type "1" is a sale: 5,200,000 yuan over 86.5 m² gives 60115.606..., shown rounded as
		// 60115.61.
		final AC_HouseTransfer_info info = open("1001", "1");
		assertEquals("出售详情", text(info, R.id.title));
		assertEquals("520万元", text(info, R.id.house_price));
		// Spaces are stripped because only the digits and units are checked.
		assertEquals("(60115.61元/平米)", text(info, R.id.house_rent_info).replace(" ", ""));
		// Opening a detail marks the house read both in the DAO and in HouseUtil's list.
		assertTrue(DaoFactory.getPhoneNumberDao(app).getReadHouseList().containsKey("1001"));
		assertTrue(HouseUtil.getReadHouseList(app).containsKey("1001"));
		assertFalse(info.findViewById(R.id.phonelinear).isShown());

		info.findViewById(R.id.watch_phone).performClick();
		waitFor(() -> info.findViewById(R.id.phonelinear).isShown());
		assertEquals("赵先生", text(info, R.id.phone_customerName));
		assertEquals("13911110001", text(info, R.id.phone_phone));
		// A click on the revealed phone row starts an ACTION_CALL with a tel: URI of that number.
		info.findViewById(R.id.phonelinear).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911110001", call.getDataString());

		// The next visit shows the stored phone without asking again.
		AC_HouseTransfer_info again = open("1001", "1");
		assertTrue(again.findViewById(R.id.phonelinear).isShown());
		assertFalse(again.findViewById(R.id.watch_phone).isShown());
		assertEquals("13911110001", text(again, R.id.phone_phone));
	}

	@Test
	public void aReplyWithoutAPhoneIsNotKept() throws Exception {
		login(BROKER);
		final AC_HouseTransfer_info info = open("1030", "0");
		info.findViewById(R.id.watch_phone).performClick();
		// After a failed reveal the "watch phone" button shows again.
		waitFor(() -> info.findViewById(R.id.watch_phone).isShown());
		assertEquals("下载信息失败", ShadowToast.getTextOfLatestToast());
		// A reply with no phone must leave nothing stored for house 1030.
		assertNull(DaoFactory.getPhoneNumberDao(app).get("1030"));
	}

	@Test
	public void aDetailThatArrivesWhilePausedIsShownOnResume() throws Exception {
		Intent intent = new Intent(app, AC_HouseTransfer_info.class).putExtra("strs", new String[] { "1002", "0" });
		ActivityController<AC_HouseTransfer_info> controller = Robolectric
				.buildActivity(AC_HouseTransfer_info.class, intent).create().start();
		// The loading dialog closing marks that the reply has been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		controller.resume();
		// Idling after resume lets the deferred display run before the price is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6500元/月", text(controller.get(), R.id.house_price));
	}

	@Test
	public void phoneRequestWithoutTheEncodedKeyIsRefused() throws Exception {
		login(BROKER);
		UserPhoneRequestBean request = new UserPhoneRequestBean(app);
		request.houseid = "1001";
		request.stype = "1";
		// A plain MD5 of the house id as the key gets result "0" from the server.
		request.key = HouseUtil.MD5("1001");
		assertEquals("0", BusinessFactory.getTransferNetImpl(app).getHousePhone(request).result);
	}

	@Test
	public void rentDetailShowsMonthlyPriceAndRentWay() throws Exception {
		AC_HouseTransfer_info info = open("1002", "0");
		assertEquals("出租详情", text(info, R.id.title));
		assertEquals("6500元/月", text(info, R.id.house_price));
		// Type "0" is a rental: a monthly price and the rent way, with the sale-type field hidden.
		assertEquals("(整租)", text(info, R.id.house_rent_info));
		assertEquals(View.GONE, info.findViewById(R.id.house_sale_type).getVisibility());
		// Logged out, "watch phone" opens the login instead.
		info.findViewById(R.id.watch_phone).performClick();
		assertEquals(AC_HouseTransfer_Login.class.getName(),
				started(info));
	}

	@Test
	public void badExtrasAreRefused() throws Exception {
		// No "strs" extra at all yields the parameter error toast.
		open();
		assertEquals("错误的参数!", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Checks how request beans build their ContentValues. A logged-out request carries no phone or
 * token, only the device data and its own keys with their type code. Once a user is stored, its
 * phone and token are added, but a subclass key of the same name wins. The identity is read when
 * getParams runs, not when the bean is built.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.dradevia.transferhouse.bean.AreaRequestBean;
import com.dradevia.transferhouse.bean.HouseListRequestBean;
import com.dradevia.transferhouse.bean.LoginRequestBean;
import com.dradevia.transferhouse.bean.SaveFocusCommRequestBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.util.HouseUtil;

import org.junit.Test;

public class RequestParamsTest extends AppTestBase {

	/**
	 * Stores a user with a phone, a token and a device id. The request beans read it as the
	 * identity.
	 */
	private void saveUser(String phone, String token) {
		UserBean user = new UserBean();
		user.phone = phone;
		user.token = token;
		user.imei = "imei-1";
		HouseUtil.setLastLoginUserBean(app, user);
	}

	@Test
	public void loggedOutRequestCarriesOnlyTheDeviceAndItsOwnKeys() {
		HouseListRequestBean request = new HouseListRequestBean(app);
		request.pagesize = 20;
		request.pt = "br";
		ContentValues params = request.getParams();
		assertNull(params.get("token"));
		assertNull(params.get("phone"));
		// "pagesize" is an int field but comes back as the string "20". The "type" code stays an
		// Integer, 51 for the house list.
		assertEquals("20", params.get("pagesize"));
		assertEquals("br", params.get("pt"));
		assertEquals(51, params.get("type"));
		AreaRequestBean areas = new AreaRequestBean(app);
		areas.cityId = "2";
		assertEquals("2", areas.getParams().get("cityId"));
	}

	@Test
	public void subclassKeysWinOverTheIdentity() {
		saveUser("13800000009", "tk1");
		LoginRequestBean request = new LoginRequestBean(app);
		request.phone = "13500000000";
		ContentValues params = request.getParams();
		// The request's own "phone" (the number being logged in) replaces the stored user's phone.
		// The token still comes from the stored user, and the login type is 0.
		assertEquals("13500000000", params.get("phone"));
		assertEquals("tk1", params.get("token"));
		assertEquals(0, params.get("type"));
	}

	@Test
	public void identityIsReadAgainWhenTheUserChanged() {
		saveUser("13800000009", "tk1");
		SaveFocusCommRequestBean request = new SaveFocusCommRequestBean(app);
		request.commids.add("a");
		request.commids.add("b");
		// The user changes after the bean is built but before getParams runs. The second user's
		// phone and token are the ones sent.
		saveUser("13800000008", "tk2");
		ContentValues params = request.getParams();
		assertEquals("13800000008", params.get("phone"));
		assertEquals("tk2", params.get("token"));
		// The followed-community ids are joined with "|" into a single "commid" value.
		assertEquals("a|b", params.get("commid"));
	}
}

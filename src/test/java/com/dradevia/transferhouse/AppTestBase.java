package com.dradevia.transferhouse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dradevia.transferhouse.activity.AC_HouseTransfer_houseList;
import com.dradevia.transferhouse.bean.LoginRequestBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.db.DBAdapter;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.TransferConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ListingServer;

/**
 * Runs every test against the server stand-in in this process, with the app's static state and
 * its /data/data files reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String BROKER = "13800000001";
	protected static ListingServer server;
	protected Application app;

	@Before
	public void resetApp() throws Exception {
		if (server == null) {
			server = ListingServer.start();
		}
		server.reset();
		TransferConfig.SERVER_URL = server.url();
		app = RuntimeEnvironment.getApplication();
		DBAdapter.reset();
		setStatic(DaoFactory.class, "areaDao", null);
		setStatic(DaoFactory.class, "phoneNumberDao", null);
		setStatic(BusinessFactory.class, "netInterface", null);
		setStatic(HouseUtil.class, "lastLoginUserBean", null);
		setStatic(HouseUtil.class, "readHouseList", null);
		setStatic(HouseUtil.class, "lasthousetime", null);
		setStatic(HouseUtil.class, "lastLocalhousetime", -1L);
		setStatic(AC_HouseTransfer_houseList.class, "page", 0);
		for (String name : new String[] { "user.txt", "houselist.txt", "pushhouselist.txt" }) {
			new File("/data/data/" + app.getPackageName() + "/" + name).delete();
		}
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Logs the broker in through the app's own network code and keeps the session. */
	protected UserBean login(String phone) throws Exception {
		LoginRequestBean request = new LoginRequestBean(app);
		request.phone = phone;
		UserBean user = BusinessFactory.getTransferNetImpl(app).login(request).userInfo;
		HouseUtil.setLastLoginUserBean(app, user);
		return user;
	}

	/** Logs the broker in on another device: the server's token changes, the saved one goes stale. */
	protected void loginElsewhere(String phone) throws Exception {
		LoginRequestBean request = new LoginRequestBean(app);
		request.phone = phone;
		BusinessFactory.getTransferNetImpl(app).login(request);
	}

	/** The class name of the screen that the activity started last. */
	protected static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the main looper until the condition holds, as the app's worker threads answer. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}

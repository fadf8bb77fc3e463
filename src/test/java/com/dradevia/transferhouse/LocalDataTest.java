/*
 * Checks the local SQLite store behind the screens: area sync and the lists built from it,
 * broker-scoped phone records, the one-day read-house list, and schema upgrades from older
 * database versions. Each test goes through the DAOs from DaoFactory or DBAdapter, so the real
 * tables and upgrade path run. The upgrade tests write an old-format database file first, then
 * open it through DBAdapter.
 */
package com.dradevia.transferhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevia.transferhouse.bean.AreaBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.bean.PhoneNumberBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.dao.AreaDao;
import com.dradevia.transferhouse.dao.PhoneNumberDao;
import com.dradevia.transferhouse.db.DBAdapter;
import com.dradevia.transferhouse.factory.DaoFactory;
import com.dradevia.transferhouse.util.HouseUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The local database rules the screens rest on, and its upgrades. */
public class LocalDataTest extends AppTestBase {

	/**
	 * Builds an area row in one call. Passing "-1" as the parent makes it a big area; any other
	 * value names the big area it sits under.
	 */
	private static AreaBean area(String code, String name, String pinyin, String parent) {
		AreaBean area = new AreaBean();
		area.areaCode = code;
		area.areaName = name;
		area.pinyin = pinyin;
		area.bigAreaCode = parent;
		return area;
	}

	/**
	 * Stores a last-login user with only a phone set. PhoneNumberDao scopes its records by that
	 * user, so this switches which broker's rows are visible.
	 */
	private void useBroker(String phone) {
		UserBean user = new UserBean();
		user.phone = phone;
		HouseUtil.setLastLoginUserBean(app, user);
	}

	@Test
	public void areaSyncReplacesTheTableAndListsPlatesByPinyin() {
		AreaDao dao = DaoFactory.getAreaDao(app);
		// Each saveSyncData call replaces the whole table. After the second call, the first batch
		// ("b_1", "s_2") is gone, and "s_8" hangs under a parent "b_9" that never exists.
		dao.saveSyncData(Arrays.asList(area("b_1", "朝阳", "C", "-1"), area("s_2", "望京", "W", "b_1")));
		dao.saveSyncData(Arrays.asList(area("b_5", "海淀", "H", "-1"), area("s_6", "中关村", "Z", "b_5"),
				area("s_7", "五道口", "W", "b_5"), area("s_8", "国贸", "G", "b_9")));
		// An empty list must leave the table alone. The asserts below still find the second batch.
		dao.saveSyncData(new ArrayList<AreaBean>());
		AreaBean[] big = dao.getBigArea();
		// The first entry is an added all-areas row and the second is the only real big area left.
		// That gives 2, so the replaced "b_1" is gone.
		assertEquals(2, big.length);
		assertEquals("全部", big[0].areaName);
		assertEquals("海淀", big[1].areaName);
		// The two-argument form labels its leading row with "全" plus the big area's name. The
		// plates follow in pinyin order, so "W" comes before "Z". "s_8" is not listed because its
		// parent is "b_9".
		AreaBean[] plates = dao.getSmallArea("b_5", "海淀");
		assertEquals("全海淀", plates[0].areaName);
		assertEquals("五道口", plates[1].areaName);
		assertEquals("中关村", plates[2].areaName);
		// Without a name, the leading row is just "全". It still counts, so the two plates give 3
		// rows.
		assertEquals(3, dao.getSmallArea("b_5").length);
		assertEquals("全", dao.getSmallArea("b_5")[0].areaName);
	}

	@Test
	public void storedPhonesBelongToTheBrokerWhoRevealedThem() throws Exception {
		useBroker("13800000001");
		PhoneNumberDao dao = DaoFactory.getPhoneNumberDao(app);
		PhoneNumberBean phone = new PhoneNumberBean();
		phone.houseId = "h1";
		phone.customerName = "王先生";
		phone.phone = "13911112222";
		dao.add(phone);
		assertEquals("王先生", dao.get("h1").customerName);
		// The same house id read by another broker returns null. A stored phone is tied to the
		// user that was logged in when it was added.
		useBroker("13800000002");
		assertNull(dao.get("h1"));
	}

	@Test
	public void readHousesAreKeptForADay() {
		PhoneNumberDao dao = DaoFactory.getPhoneNumberDao(app);
		// Seeds a read entry with a read time far in the past. The next read-list fetch should
		// drop it, while the fresh "h1" entry stays.
		DBAdapter.getDBAdapter(app).execSQL(
				"insert into houseread (houseid, readtime) values ('h0', '2000-01-01 00:00:00')");
		dao.insertNewHouseRead("h1");
		assertTrue(dao.getReadHouseList().containsKey("h1"));
		assertFalse(dao.getReadHouseList().containsKey("h0"));
	}

	/**
	 * Writes the database file straight through the platform, with the given statements and
	 * user_version, then closes it. The next DBAdapter.getDBAdapter then opens an old-version file
	 * and runs its upgrade.
	 */
	private void oldDatabase(int version, String... statements) {
		SQLiteDatabase db = app.openOrCreateDatabase(DBAdapter.DATABASE_NAME, 0, null);
		for (String sql : statements) {
			db.execSQL(sql);
		}
		db.setVersion(version);
		db.close();
	}

	/**
	 * Counts rows with a raw query. It also fails if the table does not exist, so a zero count for
	 * "houseread" shows the upgrade created that table.
	 */
	private int count(String table) {
		Cursor c = DBAdapter.getDBAdapter(app).rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	@Test
	public void upgradeFromThreeKeepsStoredPhones() {
		// Version 3 has area and housephone but no houseread. The upgrade must keep the one stored
		// phone row and add the empty read table.
		oldDatabase(3, DBAdapter.CREATE_AREA, DBAdapter.CREATE_HOUSEPHONE,
				"insert into housephone (houseid, callName, phone, userid) values ('h1', '王', '139', '138')");
		assertEquals(1, count("housephone"));
		assertEquals(0, count("houseread"));
	}

	@Test
	public void upgradeFromOneClearsHouseCachesAndForcesAFullAreaSync() {
		// Version 1 tables have a different column set: an integer area code and no userid on
		// housephone.
		oldDatabase(1, "create table area (_id integer primary key autoincrement, code integer,name text not null, pinyin text not null, type integer, parent int)",
				"create table housephone (_id integer primary key autoincrement, houseid varchar(40),callName text,phone varchar(20))");
		// Fills both house caches and the area sync time before the upgrade runs, so the asserts
		// can show they were cleared.
		HouseUtil.saveHouseCache(app, new HouseListResponseBean(), 1);
		HouseUtil.savePushHouseCache(app, new HouseListResponseBean());
		HouseUtil.setPreferences(app, "area_lastsynctime", "2026-01-01 00:00:00");
		// Opening the adapter triggers the upgrade from version 1. The cleared caches and the
		// empty sync time make the next area sync a full one.
		DBAdapter.getDBAdapter(app);
		assertNull(HouseUtil.getHouseCache(app).cacheDate);
		assertNull(HouseUtil.getPushHouseCache(app).cacheDate);
		assertEquals("", HouseUtil.getPreferences(app, "area_lastsynctime"));
	}
}

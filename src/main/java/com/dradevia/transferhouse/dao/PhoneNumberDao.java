/*
 * Keeps per-user phone records for houses in the housephone table, plus a houseread table of read
 * houses. Every housephone call except delete reads the last logged-in user from HouseUtil and
 * stores or filters by that user's phone in userid, so with no such user add, modify and both gets
 * return false or null. insertNewHouseRead adds a read mark and then prunes marks more than a day
 * old, which bounds what getReadHouseList returns.
 */
package com.dradevia.transferhouse.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dradevia.transferhouse.bean.PhoneNumberBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.util.HouseUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class PhoneNumberDao extends BaseLocalDao<PhoneNumberBean>{
	private final String tableName = "housephone";

	public PhoneNumberDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(PhoneNumberBean t) throws Exception {
		UserBean userbean = HouseUtil.getLastLoginUserBean();
		boolean b = false;
		// Returns false when t is null or nobody is logged in. The insert result is not checked,
		// so true only means an insert was attempted.
		if(t != null && userbean != null){
			ContentValues values = new ContentValues();
			values.put("callName", t.customerName);
			values.put("houseId", t.houseId);
			values.put("phone", t.phone);
			values.put("userid", userbean.phone);
			db.insert(tableName, null, values);
			b = true;
		}
		return b;
	}

	@Override
	public boolean modify(PhoneNumberBean t) throws Exception {
		UserBean userbean = HouseUtil.getLastLoginUserBean();
		boolean b = true;
		if(t != null && userbean != null){
			ContentValues values = new ContentValues();
			// _id is written back with its own value, so the row keeps its key while its other
			// fields and owner are rewritten.
			values.put("_id", t._id);
			values.put("callName", t.customerName);
			values.put("houseId", t.houseId);
			values.put("phone", t.phone);
			values.put("userid", userbean.phone);
			db.update(tableName, values, "_id=?", new String[]{String.valueOf(t._id)});
		 }else {
			b=false;
		}
		
		return b;
	}

	@Override
	public boolean delete(PhoneNumberBean t) throws Exception {
		// The match is on _id alone, so any user's row can be removed. A null t throws
		// NullPointerException, and true means at least one row was deleted.
		return db.delete("housephone", "_id=?", new String[]{String.valueOf(t._id)}) > 0;
	}

	@Override
	public PhoneNumberBean get(int id) throws Exception {
		UserBean userbean = HouseUtil.getLastLoginUserBean();
		if(userbean == null)return null;
		// Filtering by userid as well means an id that belongs to another user gives null rather
		// than that user's record.
		String sqlString = "select * from housephone where _id=? and userid=?  ";
		PhoneNumberBean phoneNumberBean = null;

		Cursor cur = null;
		try {
			cur = db.rawQuery(sqlString, new String[] {
					String.valueOf(id),userbean.phone });
			if (cur != null && cur.moveToFirst()) {
				phoneNumberBean = new PhoneNumberBean();
				phoneNumberBean._id = cur.getInt(cur.getColumnIndex("_id"));
				phoneNumberBean.customerName = cur.getString(cur
						.getColumnIndex("callname"));
				phoneNumberBean.houseId = cur.getString(cur
						.getColumnIndex("houseid"));
				phoneNumberBean.phone = cur.getString(cur
						.getColumnIndex("phone"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return phoneNumberBean;
	
	}
	
	
	public PhoneNumberBean get(String houseId){
		UserBean userbean = HouseUtil.getLastLoginUserBean();
		if(userbean == null)return null;
		String sqlString = "select * from housephone where houseId=? and userid=? ";
		PhoneNumberBean phoneNumberBean = null;

		Cursor cur = null;
		try {
			cur = db.rawQuery(sqlString, new String[] {
					houseId,userbean.phone });
			// If several rows share the house and user, only the first one the cursor returns is
			// used.
			if (cur != null && cur.moveToFirst()) {
				phoneNumberBean = new PhoneNumberBean();
				phoneNumberBean._id = cur.getInt(cur.getColumnIndex("_id"));
				phoneNumberBean.customerName = cur.getString(cur
						.getColumnIndex("callName"));
				phoneNumberBean.houseId = cur.getString(cur
						.getColumnIndex("houseid"));
				phoneNumberBean.phone = cur.getString(cur
						.getColumnIndex("phone"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return phoneNumberBean;
	}
	
	public HashMap<String, String> getReadHouseList() {
		HashMap<String, String> map = new HashMap<String, String>();
		String sqlString = "select houseid,readtime from  houseread ";
		Cursor cur = null;
		try {
			cur = db.rawQuery(sqlString, null);
			if (cur != null) {
				// A houseid that appears more than once keeps whichever readtime comes last,
				// because put overwrites the earlier value.
				while (cur.moveToNext()) {
					map.put(cur.getString(0), cur.getString(1));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				try {
					cur.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return map;
	}

	public void insertNewHouseRead(String houseId){
		String sql = "insert into houseread (houseid) values (?)  ";
		db.execSQL(sql, new String[]{houseId});
		Calendar cal = Calendar.getInstance();
		// The cutoff is exactly 24 hours before now. The zero-padded yyyy-MM-dd HH:mm:ss text
		// sorts in time order, so comparing it as a string against readtime works.
		cal.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String day=format.format(cal.getTime());		
		// Pruning runs after each insert, so old marks disappear only when a new house is marked
		// read.
		sql = "delete from houseread where readtime < '"+day+"' ";
		db.execSQL(sql);
		
	}

}

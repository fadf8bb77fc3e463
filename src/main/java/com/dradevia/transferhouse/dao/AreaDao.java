/*
 * Stores areas in the area table, where a parent of '-1' marks a top-level area and other rows
 * hold their parent's code. Both list queries return an array whose index 0 is a made-up entry
 * with code '-1' and pinyin '#', so callers get an any-area choice ahead of the real rows.
 * saveSyncData replaces the whole table inside one transaction by deleting every row and then
 * calling add once per item.
 */
package com.dradevia.transferhouse.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dradevia.transferhouse.bean.AreaBean;

import java.util.List;

public class AreaDao extends BaseLocalDao<AreaBean> {

	String table = "area";

	public AreaDao(Context context) {
		super(context);
	}

	@Override
	public boolean add(AreaBean t) throws Exception {
		boolean b = false;
		if (t == null)
			return b;
		String sql = "insert into area (code,name,pinyin,type,parent,cityId) values (?,?"
				+ ",?,?,?,?)";
		// type is always written as 0, and cityId is stored here but never read back by get or the
		// list queries.
		db.execSQL(sql, new Object[] { t.areaCode, t.areaName, t.pinyin, 0,
				t.bigAreaCode, t.cityId });
		System.out.println("code=" + t.areaCode + " name=" + t.areaName
				+ " pinyin=" + t.pinyin + " bigAreaCode=" + t.bigAreaCode
				+ " cityId=" + t.cityId);
		b = true;
		return b;
	}

	@Override
	public boolean modify(AreaBean t) {
		boolean b = true;
		if (t == null || t.areaCode == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("code", t.areaCode);
		v.put("name", t.areaName);
		v.put("parent", t.bigAreaCode);
		v.put("pinyin", t.pinyin);
		// Only code, name, parent and pinyin are changed, and the row is found by _id. True comes
		// back whatever the number of rows updated.
		db.update(table, v, "_id=?", new String[] { String.valueOf(t._id) });
		return b;
	}

	@Override
	public boolean delete(AreaBean t) {
		// A null areaCode rejects the call, even though the row is matched by _id alone.
		if (t == null || t.areaCode == null)
			return false;
		db.delete(table, "_id=?", new String[] { String.valueOf(t._id) });
		return true;
	}

	@Override
	public AreaBean get(int id) throws Exception {
		AreaBean area = new AreaBean();
		// An id of zero or below skips the query and gives null, and so does an id with no
		// matching row.
		if (id > 0) {
			String sql = "select _id,code,name,pinyin,type,parent from " + table
					+ " where _id=?";
			Cursor c = null;
			try {
				c = db.rawQuery(sql, new String[] { id + "" });
				if (c.moveToFirst()) {
					area._id = c.getInt(c.getColumnIndex("_id"));
					area.areaCode = c.getString(c.getColumnIndex("code"));
					area.areaName = c.getString(c.getColumnIndex("name"));
					area.bigAreaCode = c.getString(c.getColumnIndex("parent"));
					area.pinyin = c.getString(c.getColumnIndex("pinyin"));

				} else {
					area = null;
				}
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			area = null;
		}

		return area;
	}

	public AreaBean[] getBigArea() {
		String sql = "select * from area where parent='-1'";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				int i = 1;
				// One extra slot holds the made-up entry. For example, three top-level rows give
				// an array of length 4, with the rows at 1 to 3.
				AreaBean[] bigAreas = new AreaBean[c.getCount() + 1];
				AreaBean allBean = new AreaBean();
				allBean.areaCode = "-1";
				allBean.areaName = "全部";
				allBean.pinyin = "#";
				bigAreas[0] = allBean;
				do {
					AreaBean area = new AreaBean();
					area._id = c.getInt(c.getColumnIndex("_id"));
					area.areaCode = c.getString(c.getColumnIndex("code"));
					area.areaName = c.getString(c.getColumnIndex("name"));
					area.pinyin = c.getString(c.getColumnIndex("pinyin"));
					bigAreas[i] = area;

					i++;
				} while (c.moveToNext());

				return bigAreas;
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached when no top-level row exists or the query threw, since that exception is
		// swallowed without a trace.
		return null;
	}

	public AreaBean[] getSmallArea(String parentCode, String parentName) {
		String sql = "select * from area where  parent !='-1' ";
		String[] args = null;

		// A null or empty parentCode drops the parent filter, so every area that is not top-level
		// is listed.
		if (parentCode != null && !parentCode.equals("")) {
			sql += " and parent = ?  ";
			args = new String[] { parentCode };
		}
		sql += " order by pinyin asc";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			if (c.moveToFirst()) {
				int i = 1;
				AreaBean[] smallAreas = new AreaBean[c.getCount() + 1];
				AreaBean area = new AreaBean();
				area.areaCode = "-1";
				area.pinyin = "#";
				// The label is a fixed prefix plus parentName. The one-argument overload passes an
				// empty name, so its label is the prefix alone.
				area.areaName = "全" + parentName;
				smallAreas[0] = area;

				do {

					AreaBean a = new AreaBean();
					a._id = c.getInt(c.getColumnIndex("_id"));
					a.areaCode = c.getString(c.getColumnIndex("code"));
					a.areaName = c.getString(c.getColumnIndex("name"));
					a.pinyin = c.getString(c.getColumnIndex("pinyin"));

					smallAreas[i] = a;

					i++;
				} while (c.moveToNext());

				return smallAreas;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public AreaBean[] getSmallArea(String bigAreaId) {
		return getSmallArea(bigAreaId, "");
	}

	public boolean saveSyncData(List<AreaBean> areaData) {
		try {
			db.beginTransaction();
			// A null or empty list leaves the table untouched, and the transaction still commits.
			if (areaData != null && areaData.size() > 0) {

				// 清空所有数据
				db.delete(table, "1=1", null);

				for (int i = 0; i < areaData.size(); i++) {

					// add skips a null item by returning false, so the table can end up with fewer
					// rows than the list.
					add(areaData.get(i));
				}
			}
			// If any add throws, this line is skipped, so endTransaction rolls back the delete too
			// and the method returns false.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	public void exeSql(String sql) {
		// Runs the statement exactly as given on the shared adapter, with no bind arguments.
		db.execSQL(sql);
	}
}

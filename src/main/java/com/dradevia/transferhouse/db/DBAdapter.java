package com.dradevia.transferhouse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.SyncAreaUtil;

/**
 * 数据库操作基类
 * @title DBAdapter.java
 */
public class DBAdapter {
	/**
	 * Shifts the Unix time by 28800 s (8 h) before formatting, so stored times are UTC+8, e.g.
	 * epoch 0 is stored as 1970-01-01 08:00:00.
	 */
	private static final String CURRENT_TIME = "(datetime(strftime('%s','now') + 28800,'unixepoch'))";

	// database
	public static final String DATABASE_NAME = "db_housetransfer";
	
	// 建表语句
	public static final String CREATE_AREA = "create table area (_id integer primary key autoincrement, code integer,name text not null, pinyin text not null, type integer, parent int,cityId int default 0);";

	public static final String CREATE_HOUSEREAD="create table houseread (_id integer primary key autoincrement , houseid varchar(40),readtime datetime default "+CURRENT_TIME+" );";
	public static final String CREATE_HOUSEPHONE = 
		"create table housephone (_id integer primary key autoincrement, houseid varchar(40),callName text,phone varchar(20),cityId int default 0, userid varchar(40) );";
	
	/**
	 * Control character 30 separates statements within one upgrade entry. It is not a regex
	 * metacharacter, so split() treats it literally.
	 */
	static final String DIVIDER = Character.toString((char) 30);
	private static DBAdapter _DbAdapter = null;
	private DBHelper dbHelper;
	private SQLiteDatabase _db;
	private final Context _context;

	/**
	 * 获得数据库连接对象
	 * @param context
	 * @return
	 */
	public synchronized static DBAdapter getDBAdapter(Context context) {
		return getDBAdapter(context,true);
	}

	/**
	 * 重置
	 */
	public static void reset(){
		// After this, the next getDBAdapter call builds a new instance and reopens the database.
		if(_DbAdapter!=null){
			try {
				_DbAdapter.close(false);
			} catch (Exception e) {
			}
			_DbAdapter=null;
		}
	}
	
	/**
	 * 获得数据库连接对象
	 * @param context
	 * @param isShowDialog
	 * @return
	 */
	public synchronized static DBAdapter getDBAdapter(Context context,boolean isShowDialog) {
		// Single shared instance; the context from the first call is kept for its whole life and
		// later contexts are ignored.
		if (_DbAdapter == null)
			_DbAdapter = new DBAdapter(context);
		
		return _DbAdapter;
	}

	private DBAdapter(Context context) {
		this._context = context;
		dbHelper = new DBHelper(_context);
		// Opening the writable database here is what runs onCreate or onUpgrade.
		this._db = dbHelper.getWritableDatabase();
	}

	/**
	 * 执行语句
	 * @param sql
	 */
	public void execSQL(String sql){
		// close() leaves this object in place, so each call reopens the database through the
		// helper if it was closed.
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		_db.execSQL(sql);
	}
	
	/**
	 * 执行语句
	 * @param sql
	 * @param bindArgs
	 */
	public void execSQL(String sql, Object[] bindArgs){
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		_db.execSQL(sql, bindArgs);
	}
	
	/**
	 * 插入语句
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 * @see android.database.sqlite.SQLiteDatabase#insert(java.lang.String, java.lang.String, android.content.ContentValues)
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		return _db.insert(table, nullColumnHack, values);
	}
	
	/**
	 * 更新语句
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 * @see android.database.sqlite.SQLiteDatabase#update(java.lang.String, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		return _db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 删除语句
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 * @see android.database.sqlite.SQLiteDatabase#delete(java.lang.String, java.lang.String, java.lang.String[])
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		return _db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 查询语句
	 * @param sql
	 * @param selectionArgs
	 * @return
	 * @see android.database.sqlite.SQLiteDatabase#rawQuery(java.lang.String, java.lang.String[])
	 */
	public Cursor rawQuery(String sql,String[] selectionArgs) {
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		return _db.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * 查询语句
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 * @see android.database.sqlite.SQLiteDatabase#query(java.lang.String, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String, java.lang.String, java.lang.String)
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		return _db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * 关闭
	 * @param isLock
	 */
	public void close(boolean isLock) {
		if(_db.isOpen()) {
			_db.close();
		}
	}


	/**
	 * 数据库帮助基类
	 * @title DBAdapter.java
	 */
	private static class DBHelper extends SQLiteOpenHelper {
	    private Context mContext;
		public DBHelper(Context context) {
			// Schema version 4. sqlArr in onUpgrade needs an entry for every version up to this
			// number, or the loop indexes past its end.
			super(context, DATABASE_NAME, null, 4);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh installs get the full version-4 schema here and never pass through onUpgrade.
			db.execSQL(CREATE_AREA);
			db.execSQL(CREATE_HOUSEPHONE);
			db.execSQL(CREATE_HOUSEREAD);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 每个版本的升级语句，多条语句用DIVIDER分隔
            String sqlArr[] = {
					"", //版本1
					"",
					"Delete from housephone ;"
							+DIVIDER+
							"Alter table area add cityId int default 0 ;"
							+DIVIDER+
							"Alter table housephone add cityId int default 0 ;"
							+DIVIDER+
							"Alter table housephone add  userid varchar(40) ;",
					"create table houseread (_id integer primary key autoincrement , houseid varchar(40),readtime datetime default "+CURRENT_TIME+" );"
			};
			// Any upgrade that crosses into version 2 or later clears the house caches.
			if(oldVersion<2&&newVersion>=2){
				HouseUtil.deleteHouseCache(mContext);
				HouseUtil.deletePushHouseCache(mContext);
			}
			// Any upgrade that crosses into version 3 or later resets the area sync times.
			if (oldVersion<3&&newVersion>=3){
				SyncAreaUtil.clearAllLastsynctime(mContext);
			}

			// sqlArr[i] holds the statements for version i+1, so 3 to 4 runs sqlArr[3] only.
			for(int i=oldVersion;i<=newVersion-1;i++) {
				Log.i("HouseDataBase",sqlArr[i]);
				String str[]=sqlArr[i].split(DIVIDER);
				for(int k=0;k<str.length;k++){
					Log.i("HouseDataBase", str[k]);
					try {
						// Empty pieces are skipped, and a failing statement is only logged, so the
						// remaining statements still run.
						if (!str[k].equals("")) db.execSQL(str[k]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获得可写的数据库
	 * @return
	 */
	public SQLiteDatabase getDatabase(){
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		return _db;
	}

	/**
	 * 开启事务
	 */
	public void beginTransaction(){
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		_db.beginTransaction();
	}

	/**
	 * 成功
	 */
	public void setTransactionSuccessful(){
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		_db.setTransactionSuccessful();
	}
	/**
	 * 关闭事务
	 */
	public void endTransaction(){
		if(!_db.isOpen()){
			_db=dbHelper.getWritableDatabase();
		}
		_db.endTransaction();
	}
}

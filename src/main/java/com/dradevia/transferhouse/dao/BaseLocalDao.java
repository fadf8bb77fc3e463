/*
 * Base for the local DAOs: it keeps the context and takes a DBAdapter from DBAdapter.getDBAdapter,
 * which subclasses use to implement add, modify, delete and get by id.
 */
package com.dradevia.transferhouse.dao;

import android.content.Context;

import com.dradevia.transferhouse.db.DBAdapter;
import com.dradevia.transferhouse.util.HouseUtil;

public abstract class BaseLocalDao<T> {
	public Context context = null;
	protected DBAdapter db;
	
	public BaseLocalDao(Context context){
		this.context = context;
		db = DBAdapter.getDBAdapter(context);
		
	}
	
	/**新增，成功返回true**/
	public abstract boolean add(T t) throws Exception;
	
	/**修改**/
	public abstract boolean modify(T t)throws Exception;
	
	/**删除**/
	public abstract boolean delete(T t)throws Exception;
	/**获取对象信息**/
	public abstract T get(int autoId)throws Exception;
	
	/**内容物转义**/
	protected String replaceDangerSign(String str){
		// Backslashes are escaped first so the ones added for quotes are not doubled again; a'b
		// becomes a\'b.
		str = str.replace("\\","\\\\");
		str = str.replace("\"","\\\"");
		str = str.replace("'","\\'");
		return str;
	}
	
	protected String getNow(){
		return HouseUtil.getCurrentTime();
	}
}

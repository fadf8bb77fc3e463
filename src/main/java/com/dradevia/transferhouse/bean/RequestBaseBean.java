/*
 * Base for every request: the constructor fills a ContentValues map with identity fields from the
 * last logged-in user, or just the device IMEI when none is stored. getParams refreshes those
 * fields if the stored user changed, runs the subclass's createParams to add its keys, then puts
 * its getType number under "type".
 */
package com.dradevia.transferhouse.bean;

import android.content.ContentValues;
import android.content.Context;

import com.dradevia.transferhouse.util.HouseUtil;

public abstract class RequestBaseBean {
	private Context		mContext;
	private ContentValues mContentValues = null;
	//基本参数
	private String imei;
	private String innerVersion;
	private String auth;
	private String token;
	public String phone;

	public RequestBaseBean(Context context) {
		// 取出最后的用户bean
		mContext = context;
		
		UserBean uBean = HouseUtil.getLastLoginUserBean(context);
		// An empty phone counts as logged out, so only imei is filled and the other identity
		// fields stay null.
		if (uBean == null || "".equals(uBean.phone)){
			imei = HouseUtil.getIMEI(context);
		}else {
			imei = uBean.imei;
			innerVersion = uBean.innerVersion;
			auth = uBean.auth;
			token = uBean.token;
			phone = uBean.phone;
		}
		addParam("imei", imei);
		addParam("innerVersion", innerVersion);
		addParam("auth", auth);
		addParam("token", token);
		addParam("phone", phone);
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public ContentValues getParams() {
		UserBean uBean = HouseUtil.getLastLoginUserBean(mContext);
		// Reloads identity only if the stored user was cleared or now has a different phone than
		// the one captured.
		if (uBean == null || !uBean.phone.equals(phone)){
			if (uBean == null || "".equals(uBean.phone)){
				imei = HouseUtil.getIMEI(mContext);
				innerVersion = auth = token = phone = null;
			}else {
				imei = uBean.imei;
				innerVersion = uBean.innerVersion;
				auth = uBean.auth;
				token = uBean.token;
				phone = uBean.phone;
			}
			addParam("imei", imei);
			addParam("innerVersion", innerVersion);
			addParam("auth", auth);
			addParam("token", token);
			addParam("phone", phone);
		}
		
		createParams();
		mContentValues.put("type", getType());
		return mContentValues;
	}
	
	
	protected abstract void createParams();
	
	/**
	 * Same-key puts replace earlier values, so repeated getParams calls overwrite rather than
	 * duplicate.
	 */
	protected void addParam(String key,String val){
		if(mContentValues == null){
			mContentValues = new ContentValues();
		}
		mContentValues.put(key, val);
	}

	protected abstract int getType();
}

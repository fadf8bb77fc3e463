/*
 * Builds the type 61 request for a house contact phone, sending the house ID as "id", with stype
 * and key.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class UserPhoneRequestBean extends RequestBaseBean{
	
	public String houseid;
	public String stype;
	public String key;
	
	public UserPhoneRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("id", houseid);
		addParam("stype", stype);
		addParam("key", key);
	}

	@Override
	protected int getType() {
		return 61;
	}

}

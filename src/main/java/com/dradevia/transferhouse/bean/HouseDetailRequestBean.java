/*
 * Builds the type 41 house-detail request; the house ID is sent under key "id" together with
 * stype.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class HouseDetailRequestBean extends RequestBaseBean {
	
	public String houseid;
	public String stype;
	
	public HouseDetailRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("id", houseid);
		addParam("stype", stype);
	}

	@Override
	protected int getType() {
		return 41;
	}

}

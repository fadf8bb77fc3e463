/*
 * Builds the type 11 area-sync request, sending the last sync time, page number and city ID as
 * string parameters.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class AreaRequestBean extends RequestBaseBean{
	public String lastsynctime;//上次同步时间
	public String cityId;
	public int pageNo;//分页码
	
	public AreaRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("time", lastsynctime);
		// pageNo goes out as its decimal string, e.g. 0 becomes "0".
		addParam("pageNo", String.valueOf(pageNo));
		addParam("cityId", cityId);
	}

	@Override
	protected int getType() {
		return 11;
	}

}

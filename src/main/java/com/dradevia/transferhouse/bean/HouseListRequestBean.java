/*
 * Builds the type 51 house-list search request from a page size and eight filter fields.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class HouseListRequestBean  extends RequestBaseBean{
	public int pagesize;
	/**
	 * Filters default to empty strings, so an unset filter is still sent, as an empty value rather
	 * than null.
	 */
	public String ct = "";//城市ID
	public String bd = "";//大区ID
	public String ut = "";//小区ID
	public String dt = "";//户型ID
	public String uf = "";//面积段
	public String lt = "";//楼层段
	public String li = "";//楼号
	public String pt = "";//价格段
	
	public HouseListRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		// pagesize defaults to 0 and is sent as "0" unless the caller sets it.
		addParam("pagesize", String.valueOf(pagesize));
		addParam("ct", ct);
		addParam("bd", bd);
		addParam("ut", ut);
		addParam("dt", dt);
		addParam("uf", uf);
		addParam("lt", lt);
		addParam("li", li);
		addParam("pt", pt);
	}

	@Override
	protected int getType() {
		return 51;
	}

}

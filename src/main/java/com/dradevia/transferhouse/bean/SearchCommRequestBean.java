/*
 * Builds the type 31 community search request, sending the keyword under key "kw".
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class SearchCommRequestBean extends RequestBaseBean {
	public String kw;
	
	public SearchCommRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("kw", kw);
	}

	@Override
	protected int getType() {
		return 31;
	}

}

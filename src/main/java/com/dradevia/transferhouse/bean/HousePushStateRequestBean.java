/*
 * Builds the type 3 push-state request, sending the leavetime field under the key "updatetime".
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class HousePushStateRequestBean extends RequestBaseBean{
	public HousePushStateRequestBean(Context context) {
		super(context);
	}

	public String leavetime;//上次同步时间

	@Override
	protected void createParams() {
		addParam("updatetime", leavetime);
	}

	@Override
	protected int getType() {
		return 3;
	}

}

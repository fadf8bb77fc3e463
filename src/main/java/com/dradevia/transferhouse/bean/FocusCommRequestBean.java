/*
 * Builds the type 21 request, which adds no parameters beyond the identity values the base class
 * already sets.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class FocusCommRequestBean extends RequestBaseBean {

	public FocusCommRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {

	}

	@Override
	protected int getType() {
		return 21;
	}

}

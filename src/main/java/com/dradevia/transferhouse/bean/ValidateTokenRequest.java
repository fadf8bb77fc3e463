/*
 * Builds the type 1 request, which sends only the base identity fields and adds none of its own.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class ValidateTokenRequest extends RequestBaseBean{

	public ValidateTokenRequest(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
	}

	@Override
	protected int getType() {
		return 1;
	}

}

/*
 * Builds the type 0 login request; this class's phone field hides the base one and replaces the
 * phone parameter.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class LoginRequestBean extends RequestBaseBean{
	
	public String phone;
	
	public LoginRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("phone", phone);
	}

	@Override
	protected int getType() {
		return 0;
	}

}

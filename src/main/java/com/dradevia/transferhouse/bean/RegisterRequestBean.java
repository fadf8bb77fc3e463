/*
 * Builds the type 2 registration request, sending password, agent account ID and agent mobile
 * number as string parameters.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class RegisterRequestBean extends RequestBaseBean{
	public String password;
	public String	userid;	//经纪人账号
	public String	mobile;	//经纪人手机号
	public String cityId;
	
	public RegisterRequestBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("password", password);
		addParam("userid", userid);
		addParam("mobile", mobile);
	}

	@Override
	protected int getType() {
		return 2;
	}

}

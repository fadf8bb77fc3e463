/*
 * Builds the type 4 feedback request from mobile, email, message text and a fixed from value.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

public class FeedBackReqeustBean extends RequestBaseBean{
	public String mobile;
	public String email;
	public String contents;
	private String from = "2";
	public FeedBackReqeustBean(Context context) {
		super(context);
	}

	@Override
	protected void createParams() {
		addParam("mobile", mobile);
		addParam("email", email);
		// The message text is sent under the key "context", so the field name and the key differ.
		addParam("context", contents);
		addParam("from", from);
	}

	@Override
	protected int getType() {
		return 4;
	}

}

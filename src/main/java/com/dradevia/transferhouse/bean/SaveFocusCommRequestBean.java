/*
 * Builds a type 2 request that saves followed communities as one pipe-joined ID string.
 */
package com.dradevia.transferhouse.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SaveFocusCommRequestBean extends RequestBaseBean {

	public SaveFocusCommRequestBean(Context context) {
		super(context);
	}
	
	public List<String> commids = new ArrayList<String>();

	@Override
	protected void createParams() {
		// Puts | only between items, e.g. [a, b, c] gives "a|b|c"; an empty list sends an empty
		// string.
		String commidStr = "";
		for (int i = 0; i < commids.size(); i++) {
			commidStr += commids.get(i);
			if (i != commids.size()-1)
				commidStr += "|";
		}
		addParam("commid", commidStr);
	}

	@Override
	protected int getType() {
		return 2;
	}

}

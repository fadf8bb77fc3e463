/*
 * doPost ignores its url and values and returns null on every call.
 */
package com.dradevia.transferhouse.util;

import android.content.ContentValues;

import java.util.HashMap;

public class HttpPost {

	public static HashMap<String, Object> doPost(String url, ContentValues cv){
		HashMap<String, Object> responseMap = null;
		
		return responseMap;
	}
}

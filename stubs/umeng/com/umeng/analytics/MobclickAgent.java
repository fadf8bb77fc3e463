package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the vendor's analytics SDK (a cloud service, not rebuilt here): every call does
 * nothing.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}

package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the vendor's feedback SDK (a cloud service, not rebuilt here): opens nothing.
 */
public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
	}
}

/*
 * Hands a string and Context to native encode or decode routines in the DeCoder library, which is
 * loaded when the class initializes.
 */
package com.ValdeFen;

import android.content.Context;

public class NJNI {

	static {
		System.loadLibrary("DeCoder");
	}

    /**
     * Both wrappers share one class lock, so their calls run one at a time.
     */
    public synchronized static String EnCodeString(Context mContext,String passStr){
		return EnCode(mContext,passStr);
	}
	public synchronized static String DeCodeString(Context mContext,String passStr){
		return DeCode(mContext,passStr);
	}
	public native static String EnCode(Context mContext,String passStr);
	public native static String DeCode(Context mContext,String passStr);
}

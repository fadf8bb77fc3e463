package com.umeng.update;

/**
 * Stand-in for the vendor's update SDK: the answer to a check.
 */
public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

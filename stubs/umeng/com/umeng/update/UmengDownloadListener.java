package com.umeng.update;

/**
 * Stand-in for the vendor's update SDK: the end of an update download.
 */
public interface UmengDownloadListener {
	public void OnDownloadEnd(int result);
}

/*
 * Pairs a cached pushed house-list response with its cache date.
 */
package com.dradevia.transferhouse.bean;

public class PushHouseListCacheBean {
	public String	cacheDate;
	public HouseListResponseBean	responseBean;
}

/*
 * Pairs a cached house-list response with its cache date and page number.
 */
package com.dradevia.transferhouse.bean;

public class HouseListCacheBean {
	public String	cacheDate;
	public int		page;
	
	public HouseListResponseBean	responseBean;
}

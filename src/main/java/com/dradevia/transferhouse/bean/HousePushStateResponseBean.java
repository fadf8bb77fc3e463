/*
 * Carries the latest linkage update time and a one-byte status for new houses in followed
 * communities.
 */
package com.dradevia.transferhouse.bean;

public class HousePushStateResponseBean extends ResponseBaseBean{
	public String linkTime;//联动最新更新时间
	public byte newFocusHouse;//关注小区新增最新房源状态
}

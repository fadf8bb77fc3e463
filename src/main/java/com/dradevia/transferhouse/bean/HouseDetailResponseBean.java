/*
 * Wraps a single HouseBean detail record in the common response fields.
 */
package com.dradevia.transferhouse.bean;

public class HouseDetailResponseBean extends ResponseBaseBean{
	public HouseBean house;
}

/*
 * Carries the returned contact phone record for one house.
 */
package com.dradevia.transferhouse.bean;

public class UserPhoneResponseBean extends ResponseBaseBean{
	public PhoneNumberBean	phone;
}

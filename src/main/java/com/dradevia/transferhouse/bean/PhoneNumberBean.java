/*
 * Holds a customer name and phone linked to a house ID.
 */
package com.dradevia.transferhouse.bean;

public class PhoneNumberBean {
	public int	_id = 0;
	public String phone;
	public String customerName;
	public String houseId;
}

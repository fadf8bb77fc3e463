/*
 * Carries the logged-in user's details as a UserBean in the response.
 */
package com.dradevia.transferhouse.bean;

public class LoginResponseBean extends ResponseBaseBean{
	public UserBean userInfo;
}

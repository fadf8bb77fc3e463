/*
 * Stores the logged-in user's session; auth, token and phone default to empty strings, and
 * RequestBaseBean treats an empty phone as no login.
 */
package com.dradevia.transferhouse.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
	private static final long serialVersionUID = -6243247772845263957L;
	public String auth = "";
	public String token = "";
	public String phone = "";
	public String companyName;
	public String imei;
	public String innerVersion;
	public String userName;
	public int sa;
	public int sr;
	public int fr;
	public String sat;
	public String srt;
	public String frt;
}

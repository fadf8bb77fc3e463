/*
 * Common reply fields that every response bean inherits: type, result and error strings.
 */
package com.dradevia.transferhouse.bean;

public class ResponseBaseBean {
	public String type;
	public String result;
	public String error;
}

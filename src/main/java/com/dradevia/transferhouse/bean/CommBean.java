/*
 * Holds one community's ID and name, as listed by the search and focus responses.
 */
package com.dradevia.transferhouse.bean;

public class CommBean {
	public String commId;//小区ID
	public String commName;//小区名称
}

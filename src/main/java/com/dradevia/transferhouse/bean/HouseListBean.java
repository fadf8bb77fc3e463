/*
 * Holds one house-list row; it is Serializable so that the serializable HouseListResponseBean
 * holding a list of these rows can be serialized whole.
 */
package com.dradevia.transferhouse.bean;

import java.io.Serializable;

public class HouseListBean  implements Serializable{
	private static final long serialVersionUID = -5185982205146007750L;
	//basic
	public String stype;
	public String housed;
	public String title;
	public String area;
	public String floorNum;
	public String profloor;
	public String roomType;
	public String price;
	public String createTime;
	
	public String st;
	public String ht;
}

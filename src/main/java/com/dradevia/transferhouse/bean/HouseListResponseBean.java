/*
 * Carries a page of house-list rows with a total count; it and its rows are Serializable.
 */
package com.dradevia.transferhouse.bean;

import java.io.Serializable;
import java.util.List;

public class HouseListResponseBean extends ResponseBaseBean implements Serializable{
	private static final long serialVersionUID = 8216501417619039136L;
	public String totalcount;
	public String pp;
	public String lt;
	public String end;
	public List<HouseListBean> houseList;
}

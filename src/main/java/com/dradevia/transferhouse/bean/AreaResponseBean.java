/*
 * Carries the area-sync reply fields, with large and small areas delivered as two separate
 * AreaBean lists.
 */
package com.dradevia.transferhouse.bean;

import java.util.List;

public class AreaResponseBean extends ResponseBaseBean{
	public String time;
	public String end;
	public String sPhone1;
	public String sPhone2;
	public List<AreaBean> bigArea;
	public List<AreaBean> smallArea;
}

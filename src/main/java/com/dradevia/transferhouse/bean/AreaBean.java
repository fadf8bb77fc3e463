/*
 * Holds one area record; toString returns only areaName, so any default text rendering of the
 * object shows just the name.
 */
package com.dradevia.transferhouse.bean;

public class AreaBean {
	public String	areaName;	//地区名称
	public String	areaCode;	//标示地区的唯一ID
	public String	cityId;		//城市ID
	public String	pinyin; 	//首字母
	public String	bigAreaCode;//如果是大区这个为空
	public int				_id	= 0;
	
	@Override
	public String toString() {
		return areaName;
	}
}

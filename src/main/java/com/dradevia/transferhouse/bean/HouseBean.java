package com.dradevia.transferhouse.bean;

/**
 * Full detail of one listing, returned inside HouseDetailResponseBean. Every value is kept as a
 * string, including numeric ones such as area and price.
 */
public class HouseBean {
	public String houseId;
	public String title;
	public String bigAreaName;		//大区名
	public String area;				//面积
	public String price;
	public String avgPrice;			//均价平米单价
	public String floorNum;			//楼号
	public String profloor;			//楼层
	public String hx;				//户型
	public String rentWay;			//出租方式
	public String fx;				//朝向
	public String equity;			//业权
	public String fidelity;			//诚信房源
	public String equipment;			//装修
	public String houseoriName;		//房源详情
	public String detailText;		//备注
	public String createTime;		//发布时间
	public String companyName;		//公司名称
	
	
}

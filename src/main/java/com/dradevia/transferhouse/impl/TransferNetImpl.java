/*
 * Wraps each server call of the app. Every method posts the request's parameters to the one
 * configured server URL, receives the reply as a parsed XmlDataObject tree, and copies its
 * attributes and child nodes into a typed response bean. If the reply is missing or has no "r"
 * attribute, every method sets result "0" and the server-maintenance message. A socket timeout,
 * where caught, instead returns the network message at once. Every method except login,
 * validateToken, getAreaList and feedBack passes the reply's result and error through a HouseUtil
 * token check before parsing data. The class holds no fields, so the calls share no state and need
 * no order.
 */
package com.dradevia.transferhouse.impl;

import com.dradevia.transferhouse.bean.AreaBean;
import com.dradevia.transferhouse.bean.AreaRequestBean;
import com.dradevia.transferhouse.bean.AreaResponseBean;
import com.dradevia.transferhouse.bean.CommBean;
import com.dradevia.transferhouse.bean.FeedBackReqeustBean;
import com.dradevia.transferhouse.bean.FocusCommRequestBean;
import com.dradevia.transferhouse.bean.FocusCommResponseBean;
import com.dradevia.transferhouse.bean.HouseBean;
import com.dradevia.transferhouse.bean.HouseDetailRequestBean;
import com.dradevia.transferhouse.bean.HouseDetailResponseBean;
import com.dradevia.transferhouse.bean.HouseListBean;
import com.dradevia.transferhouse.bean.HouseListRequestBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.bean.HousePushStateRequestBean;
import com.dradevia.transferhouse.bean.HousePushStateResponseBean;
import com.dradevia.transferhouse.bean.LoginRequestBean;
import com.dradevia.transferhouse.bean.LoginResponseBean;
import com.dradevia.transferhouse.bean.PhoneNumberBean;
import com.dradevia.transferhouse.bean.ResponseBaseBean;
import com.dradevia.transferhouse.bean.SaveFocusCommRequestBean;
import com.dradevia.transferhouse.bean.SearchCommRequestBean;
import com.dradevia.transferhouse.bean.SearchCommResponseBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.bean.UserPhoneRequestBean;
import com.dradevia.transferhouse.bean.UserPhoneResponseBean;
import com.dradevia.transferhouse.bean.ValidateTokenRequest;
import com.dradevia.transferhouse.bean.XmlDataObject;
import com.dradevia.transferhouse.interf.TransferNetInterface;
import com.dradevia.transferhouse.util.HouseUtil;
import com.dradevia.transferhouse.util.HttpPostUtil;
import com.dradevia.transferhouse.util.TransferConfig;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Stateless implementation of TransferNetInterface, so one instance can serve any number of calls.
 */
public class TransferNetImpl implements TransferNetInterface {

	/** 根据异常 检查联网步骤中出现了不同类型的异常 */
	private void checkException(Exception ep, ResponseBaseBean resp) {
		// The trace is printed for every exception, but only a timeout changes the response.
		ep.printStackTrace();
		// Any other exception leaves resp untouched, so a caller that finds error still empty goes
		// on with a null reply and ends in the maintenance branch.
		if (ep instanceof SocketTimeoutException) {
			resp.error = "您的网络不给力，请检测您的网络连接";
			resp.result = "0";
		}
	}

	/** 获取楼盘列表 */
	@Override
	public HouseListResponseBean getHouseList(HouseListRequestBean request)
			throws Exception {
		HouseListResponseBean resp = new HouseListResponseBean();
		XmlDataObject object = null;
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			// Returns early only when checkException filled in an error, which in practice means a
			// timeout; for other failures object stays null and the else branch below reports
			// maintenance instead.
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		// Checks "r" as well as object and attr, because "r" is what the result is read from; a
		// reply with no "r" counts as no reply.
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			// The text content of the root node is used as the error message, whatever the result
			// code.
			resp.error = object.data;
			resp.type = object.attr.get("t");
			resp.totalcount = object.attr.get("c");
			resp.end = object.attr.get("e");
			resp.lt = object.attr.get("lt");
			resp.pp = object.attr.get("pp");
			// Overwrites the raw result with the value the token check returns, so the "1" test
			// below uses the checked result, not the server's code as it came.
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
			if (resp.result.equals("1")) {
				// Created before looking at the children, so a successful reply with no "h" nodes
				// gives an empty list rather than null.
				resp.houseList = new ArrayList<HouseListBean>();
				if (object.son != null && object.son.get("h") != null) {
					// Each "h" child becomes one HouseListBean, in the order the reply lists them.
					for (XmlDataObject h : object.son.get("h")) {
						HouseListBean bean = new HouseListBean();
						bean.area = h.attr.get("a");
						bean.createTime = h.attr.get("ut");
						bean.st = h.attr.get("st");
						bean.floorNum = h.attr.get("f");
						bean.roomType = h.attr.get("u");
						bean.housed = h.attr.get("id");
						bean.price = h.attr.get("p");
						bean.profloor = h.attr.get("tf");
						bean.title = h.attr.get("tt");
						bean.stype = h.attr.get("rs");
						bean.ht = h.attr.get("ht");
						resp.houseList.add(bean);
					}
				}
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 获取楼盘详情 */
	@Override
	public HouseDetailResponseBean getHouseDetail(HouseDetailRequestBean request)
			throws Exception {
		XmlDataObject object = null;
		HouseDetailResponseBean resp = new HouseDetailResponseBean();
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		// Same reply validation as getHouseList; a detail reply carries its data as root
		// attributes, not child nodes.
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
			if (resp.result.equals("1")) {
				HouseBean bean = new HouseBean();
				bean.area = object.attr.get("a");
				bean.bigAreaName = object.attr.get("ct");
				bean.createTime = object.attr.get("ut");
				bean.detailText = object.attr.get("rm");
				bean.equipment = object.attr.get("in");
				bean.equity = object.attr.get("os");
				bean.fidelity = object.attr.get("st");
				// Here "tf" fills floorNum and "f" fills profloor, the reverse of the mapping used
				// for list items in getHouseList and getPushHouseList.
				bean.floorNum = object.attr.get("tf");
				bean.profloor = object.attr.get("f");
				bean.hx = object.attr.get("u");
				// The id is taken from the request, not the reply, so the bean always matches the
				// house that was asked for.
				bean.houseId = request.houseid;
				bean.fx = object.attr.get("ht");
				bean.houseoriName = object.attr.get("tw");
				bean.title = object.attr.get("tt");
				bean.price = object.attr.get("p");
				bean.avgPrice = object.attr.get("ap");
				bean.rentWay = object.attr.get("rw");
				bean.companyName = object.attr.get("bn");
				resp.house = bean;
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 获取楼盘的联系方式 */
	@Override
	public UserPhoneResponseBean getHousePhone(UserPhoneRequestBean request)
			throws Exception {
		XmlDataObject object = null;
		UserPhoneResponseBean resp = new UserPhoneResponseBean();
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
			// The phone bean is built only on success; on any other result resp.phone is not set
			// by this method.
			if (resp.result.equals("1")) {
				PhoneNumberBean pb = new PhoneNumberBean();
				pb.customerName = object.attr.get("un");
				// As in getHouseDetail, the house id comes from the request so the number can be
				// tied back to the listing.
				pb.houseId = request.houseid;
				pb.phone = object.attr.get("p");
				resp.phone = pb;
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 登录接口 */
	@Override
	public LoginResponseBean login(LoginRequestBean request) throws Exception {
		XmlDataObject object = null;
		LoginResponseBean resp = new LoginResponseBean();
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			// Unlike most other calls, login does not pass the result through the token check,
			// because it is the call that yields a token.
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			// 解析用户信息
			if (resp.result.equals("1")) {
				resp.userInfo = new UserBean();
				resp.userInfo.auth = object.attr.get("a");
				resp.userInfo.token = object.attr.get("tk");
				// The phone is copied from the request rather than read from the reply.
				resp.userInfo.phone = request.phone;
				resp.userInfo.companyName = object.attr.get("cn");
				// Integer.parseInt throws NumberFormatException on a missing or non-numeric value,
				// and that exception is not caught here, so it leaves the method; the same holds
				// for "sa" and "sr".
				resp.userInfo.fr = Integer.parseInt(object.attr.get("fr"));
				resp.userInfo.frt = object.attr.get("frt");
				resp.userInfo.sa = Integer.parseInt(object.attr.get("sa"));
				resp.userInfo.sat = object.attr.get("sat");
				resp.userInfo.sr = Integer.parseInt(object.attr.get("sr"));
				resp.userInfo.srt = object.attr.get("srt");
				resp.userInfo.userName = object.attr.get("un");
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** token验证接口 */
	@Override
	public LoginResponseBean validateToken(ValidateTokenRequest request)
			throws Exception {
		XmlDataObject object = null;
		LoginResponseBean resp = new LoginResponseBean();
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		// Parses the reply the same way login does, so both calls fill UserBean from the same
		// attribute keys.
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			// 解析用户信息
			if (resp.result.equals("1")) {
				resp.userInfo = new UserBean();
				resp.userInfo.auth = object.attr.get("a");
				resp.userInfo.token = object.attr.get("tk");
				// The phone again comes from the request, which must therefore carry the number
				// the token belongs to.
				resp.userInfo.phone = request.phone;
				resp.userInfo.companyName = object.attr.get("cn");
				resp.userInfo.fr = Integer.parseInt(object.attr.get("fr"));
				resp.userInfo.frt = object.attr.get("frt");
				resp.userInfo.sa = Integer.parseInt(object.attr.get("sa"));
				resp.userInfo.sat = object.attr.get("sat");
				resp.userInfo.sr = Integer.parseInt(object.attr.get("sr"));
				resp.userInfo.srt = object.attr.get("srt");
				resp.userInfo.userName = object.attr.get("un");
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 获取区域列表 */
	@Override
	public AreaResponseBean getAreaList(AreaRequestBean request)
			throws Exception {
		// No try/catch here, so a timeout or any other exception from doPost reaches the caller
		// instead of becoming an error message.
		XmlDataObject object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
				request.getParams());
		AreaResponseBean resp = new AreaResponseBean();
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			if (resp.result.equals("1")) {
				// Marks the area list as complete on every successful reply, whatever the server
				// sent.
				resp.end = "1";
				resp.time = object.attr.get("l");
				resp.sPhone1 = object.attr.get("sp1");
				resp.sPhone2 = object.attr.get("sp2");
				// bigArea and smallArea are only created when their child nodes exist, so on
				// success either may still be unset if the reply has no "ct" or "bd" nodes.
				if (object.son != null && object.son.get("ct") != null) {
					resp.bigArea = new ArrayList<AreaBean>();
					ArrayList<XmlDataObject> bigAreaArrayList = object.son
							.get("ct");
					for (XmlDataObject b : bigAreaArrayList) {
						AreaBean aBean = new AreaBean();
						// The "b_" prefix keeps big-area codes apart from small-area codes ("s_")
						// even when the server uses the same numeric id for both.
						aBean.areaCode = "b_" + b.attr.get("Id");
						aBean.areaName = b.attr.get("Text");
						// The index letter is the upper-cased first character of "py", or "#" when
						// it is absent or empty; for example, "beijing" gives "B".
						aBean.pinyin = (b.attr.get("py") != null && !b.attr
								.get("py").equals("")) ? b.attr.get("py")
								.substring(0, 1).toUpperCase() : "#";
						// "-1" marks a top-level area that has no parent.
						aBean.bigAreaCode = "-1";
						aBean.cityId = request.cityId;
						resp.bigArea.add(aBean);
					}
				}
				if (object.son != null && object.son.get("bd") != null) {
					resp.smallArea = new ArrayList<AreaBean>();
					ArrayList<XmlDataObject> smallAreaArrayList = object.son
							.get("bd");
					for (XmlDataObject s : smallAreaArrayList) {
						AreaBean aBean = new AreaBean();
						aBean.areaCode = "s_" + s.attr.get("Id");
						aBean.areaName = s.attr.get("Text");
						// Rebuilds the parent's code with the same "b_" prefix, so a small area
						// with Parent "12" links to the big area whose code is "b_12".
						aBean.bigAreaCode = "b_" + s.attr.get("Parent");
						aBean.pinyin = (s.attr.get("py") != null && !s.attr
								.get("py").equals("")) ? s.attr.get("py")
								.substring(0, 1).toUpperCase() : "#";
						// Every area is tagged with the city from the request, since the reply
						// itself carries no city id.
						aBean.cityId = request.cityId;
						resp.smallArea.add(aBean);
					}
				}
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 意见反馈接口 */
	@Override
	public ResponseBaseBean feedBack(FeedBackReqeustBean request)
			throws Exception {
		// Like getAreaList, this call catches nothing, so any exception from doPost goes to the
		// caller.
		XmlDataObject object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
				request.getParams());
		ResponseBaseBean resp = new ResponseBaseBean();
		// Only result, error and type are read; a feedback reply carries no data beyond the
		// status.
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 获取推荐楼盘 */
	@Override
	public HouseListResponseBean getPushHouseList(HouseListRequestBean request)
			throws Exception {
		HouseListResponseBean resp = new HouseListResponseBean();
		XmlDataObject object = null;
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			// The total count is read from "tl" here, whereas getHouseList reads it from "c"; the
			// rest of the parsing matches getHouseList.
			resp.totalcount = object.attr.get("tl");
			resp.end = object.attr.get("e");
			resp.lt = object.attr.get("lt");
			resp.pp = object.attr.get("pp");
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
			if (resp.result.equals("1")) {
				resp.houseList = new ArrayList<HouseListBean>();
				if (object.son != null && object.son.get("h") != null) {
					for (XmlDataObject h : object.son.get("h")) {
						HouseListBean bean = new HouseListBean();
						bean.area = h.attr.get("a");
						bean.createTime = h.attr.get("ut");
						bean.st = h.attr.get("st");
						bean.floorNum = h.attr.get("f");
						bean.roomType = h.attr.get("u");
						bean.housed = h.attr.get("id");
						bean.price = h.attr.get("p");
						bean.profloor = h.attr.get("tf");
						bean.title = h.attr.get("tt");
						bean.stype = h.attr.get("rs");
						bean.ht = h.attr.get("ht");
						resp.houseList.add(bean);
					}
				}
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 查询推荐/主推楼盘有无更新 */
	@Override
	public HousePushStateResponseBean getPushHouseState(
			HousePushStateRequestBean request) throws Exception {
		// Uses the overload that takes two extra arguments, 30 * 1000 and 45 * 1000; the other
		// calls use the two-argument form.
		XmlDataObject object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
				request.getParams(), 30 * 1000, 45 * 1000);
		HousePushStateResponseBean resp = new HousePushStateResponseBean();
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			// Uses the NoWindow variant of the token check where the other calls use
			// checkLoginToken.
			resp.result = HouseUtil.checkLoginTokenNoWindow(resp.result,
					resp.error, request.getContext());
			// Parsed whatever the result code is; a missing or non-numeric "c" is swallowed, so
			// newFocusHouse keeps its earlier value and linkTime is still set.
			try {
				resp.newFocusHouse = Byte.parseByte(object.attr.get("c"));
			} catch (Exception ex) {
			}
			resp.linkTime = object.attr.get("l");
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 获取关注小区列表信息*/
	@Override
	public FocusCommResponseBean getFocusCommList(FocusCommRequestBean request)
			throws Exception {
		FocusCommResponseBean resp = new FocusCommResponseBean();
		XmlDataObject object = null;
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
			// On success the list is always created, and stays empty if there are no "h" children.
			if (resp.result.equals("1")) {
				resp.list = new ArrayList<CommBean>();
				if (object.son != null && object.son.get("h") != null) {
					for (XmlDataObject h : object.son.get("h")) {
						CommBean bean = new CommBean();
						// Each "h" child gives one CommBean holding only the "ci" and "cn"
						// attributes.
						bean.commId = h.attr.get("ci");
						bean.commName = h.attr.get("cn");
						resp.list.add(bean);
					}
				}
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 模糊查询小区关键字*/
	@Override
	public SearchCommResponseBean searchCommList(SearchCommRequestBean request)
			throws Exception {
		SearchCommResponseBean resp = new SearchCommResponseBean();
		XmlDataObject object = null;
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
			// Parses the reply exactly like getFocusCommList, so both calls fill CommBean the same
			// way.
			if (resp.result.equals("1")) {
				resp.list = new ArrayList<CommBean>();
				if (object.son != null && object.son.get("h") != null) {
					for (XmlDataObject h : object.son.get("h")) {
						CommBean bean = new CommBean();
						bean.commId = h.attr.get("ci");
						bean.commName = h.attr.get("cn");
						resp.list.add(bean);
					}
				}
			}
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

	/** 保存关注小区信息*/
	@Override
	public ResponseBaseBean saveFocus(SaveFocusCommRequestBean request)
			throws Exception {
		ResponseBaseBean resp = new ResponseBaseBean();
		XmlDataObject object = null;
		try {
			object = HttpPostUtil.doPost(TransferConfig.SERVER_URL,
					request.getParams());
		} catch (Exception e) {
			checkException(e, resp);
			if (resp.error != null && !resp.error.equals("")) {
				return resp;
			}
		}
		if (object != null && object.attr != null
				&& object.attr.get("r") != null) {
			resp.result = object.attr.get("r");
			resp.error = object.data;
			resp.type = object.attr.get("t");
			// Only the checked status is returned; saving a followed community has no data to
			// parse.
			resp.result = HouseUtil.checkLoginToken(resp.result, resp.error,
					request.getContext());
		} else {
			resp.result = "0";
			resp.error = "服务器维护中，稍候再试！";
		}
		return resp;
	}

}

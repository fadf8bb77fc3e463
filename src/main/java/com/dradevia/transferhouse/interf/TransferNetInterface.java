/*
 * Declares the client-side calls the app makes to its server: login, token check, house lists and
 * details, area sync, followed complexes, push state, owner phone lookup and feedback. Each call
 * takes a request bean and returns a matching response bean, and any call may throw any Exception.
 * Callers here obtain an implementation from BusinessFactory.getTransferNetImpl(context) and check
 * the response's result field, where "1" means success.
 */
package com.dradevia.transferhouse.interf;

import com.dradevia.transferhouse.bean.AreaRequestBean;
import com.dradevia.transferhouse.bean.AreaResponseBean;
import com.dradevia.transferhouse.bean.FeedBackReqeustBean;
import com.dradevia.transferhouse.bean.FocusCommRequestBean;
import com.dradevia.transferhouse.bean.FocusCommResponseBean;
import com.dradevia.transferhouse.bean.HouseDetailRequestBean;
import com.dradevia.transferhouse.bean.HouseDetailResponseBean;
import com.dradevia.transferhouse.bean.HouseListRequestBean;
import com.dradevia.transferhouse.bean.HouseListResponseBean;
import com.dradevia.transferhouse.bean.HousePushStateRequestBean;
import com.dradevia.transferhouse.bean.HousePushStateResponseBean;
import com.dradevia.transferhouse.bean.LoginRequestBean;
import com.dradevia.transferhouse.bean.LoginResponseBean;
import com.dradevia.transferhouse.bean.ResponseBaseBean;
import com.dradevia.transferhouse.bean.SaveFocusCommRequestBean;
import com.dradevia.transferhouse.bean.SearchCommRequestBean;
import com.dradevia.transferhouse.bean.SearchCommResponseBean;
import com.dradevia.transferhouse.bean.UserPhoneRequestBean;
import com.dradevia.transferhouse.bean.UserPhoneResponseBean;
import com.dradevia.transferhouse.bean.ValidateTokenRequest;

/**
 * 房源互换网络接口
 */
public interface TransferNetInterface {

	public ResponseBaseBean feedBack(FeedBackReqeustBean bean)throws Exception;
	
	public LoginResponseBean login(LoginRequestBean bean) throws Exception;

	public HouseDetailResponseBean getHouseDetail(HouseDetailRequestBean qbean) throws Exception;

	public ResponseBaseBean saveFocus(SaveFocusCommRequestBean qbean)throws Exception;

	/**
	 * Used by the polling service: the request carries the last link time, and the response gives
	 * a new link time and a count of new followed houses.
	 */
	public HousePushStateResponseBean getPushHouseState(HousePushStateRequestBean qbean)throws Exception;

	public UserPhoneResponseBean getHousePhone(UserPhoneRequestBean qbean)throws Exception;

	public LoginResponseBean validateToken(ValidateTokenRequest qbean) throws Exception;

	/**
	 * Paged by the request's pageNo and lastsynctime, and SyncAreaUtil calls it page by page until
	 * the response marks the end.
	 */
	public AreaResponseBean getAreaList(AreaRequestBean qbean)throws Exception;

	public HouseListResponseBean getHouseList(HouseListRequestBean qbean)throws Exception;

	public HouseListResponseBean getPushHouseList(HouseListRequestBean qbean)throws Exception;

	public SearchCommResponseBean searchCommList(SearchCommRequestBean qbean)throws Exception;

	public FocusCommResponseBean getFocusCommList(FocusCommRequestBean qbean)throws Exception;

}

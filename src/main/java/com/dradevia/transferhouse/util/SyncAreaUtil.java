/*
 * Downloads area and complex data from the server page by page, starting from the last stored sync
 * time. All pages are collected in memory before one DAO save. Each successful page also stores
 * the two service phone numbers and broadcasts their change. A failed result or an exception on
 * any page returns false with nothing saved and the stored sync time unchanged. The server time
 * from the last page becomes the new sync time only when the save succeeds.
 */
package com.dradevia.transferhouse.util;

import android.content.Context;
import android.content.Intent;

import com.dradevia.transferhouse.bean.AreaBean;
import com.dradevia.transferhouse.bean.AreaRequestBean;
import com.dradevia.transferhouse.bean.AreaResponseBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.factory.DaoFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步楼盘等工具
 */
public class SyncAreaUtil {

    /**
     * Preference key that holds the server time of the last successful sync.
     */
    private static String configKey = "area_lastsynctime";

    /**
     * 同步区域以及楼盘
     *
     * @param context
     * @return
     */
    public static boolean syncArea(Context context) {
        //首先获取上次同步信息
        String lastSyncTime = HouseUtil.getPreferences(context, configKey);
        String endStr = "0";
        int pageNo = 0;
        String serverTime = "";
        List<AreaBean> list = new ArrayList<AreaBean>();
        // The loop ends only when a page reports end "1"; pages are numbered from 0.
        while (!endStr.equals("1")) {
            AreaRequestBean requestBean = new AreaRequestBean(context);
            requestBean.lastsynctime = lastSyncTime;
            requestBean.pageNo = pageNo;
            try {
                AreaResponseBean resp = BusinessFactory.getTransferNetImpl(context).getAreaList(requestBean);
                if (resp.result.equals("1") || resp.result.equals("2")) {
                    // Result "2" forces the end. For example, page 0 with result 1 and end 0
                    // followed by page 1 with result 2 stops after two pages.
                    if (resp.result.equals("2")) {
                        resp.end = "1";
                    }
                    endStr = resp.end;
                    if (resp.bigArea != null) {
                        list.addAll(resp.bigArea);
                    }
                    if (resp.smallArea != null) {
                        list.addAll(resp.smallArea);
                    }
                    //服务热线
                    HouseUtil.setPreferences(context, "sp1", resp.sPhone1);
                    HouseUtil.setPreferences(context, "sp2", resp.sPhone2);

                    Intent intent = new Intent(TransferConfig.SERVICEPHONE_CHANGE_BROADCAST_ACTION);
                    context.sendBroadcast(intent);
                    pageNo++;
                    // Overwritten on each page, so the final page's time is the one kept.
                    serverTime = resp.time;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // Called even when no page returned areas, in which case the list is empty.
        boolean success = DaoFactory.getAreaDao(context).saveSyncData(list);
        //成功了 更新时间
        if (success) {
            HouseUtil.setPreferences(context, configKey, serverTime);
        }
        return success;
    }

    /**
     * 清除所有页面的同步时间
     *
     * @param context
     */
    public static void clearAllLastsynctime(Context context) {
        System.out.println("clearAllLastsynctime ");
        // With an empty value, the next syncArea sends an empty lastsynctime.
        HouseUtil.setPreferences(context, configKey, "");
    }

}

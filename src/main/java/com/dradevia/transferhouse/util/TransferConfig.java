/*
 * Holds the server URL, filter codes paired by index with their display texts, and the app's
 * broadcast action names. HOUSE_TYPE[i] pairs with HOUSE_TYPE_TEXT[i], and the same holds for
 * HOUSE_TIME and HX.
 */
package com.dradevia.transferhouse.util;

public class TransferConfig {
    /**
     * Not final, so code can reassign it at runtime.
     */
    public static String SERVER_URL = "http://app.estate-server.example/move/index";//无线服务器
    /**
     * 房源类型
     */
    public static final String[] HOUSE_TYPE = new String[]{"sa", "sr", "fr", "br"};
    public static final String[] HOUSE_TYPE_TEXT = new String[]{"个人售房", "个人公寓", "个人民宅", "合作房源"};
    /**
     * 发布时间
     */
    public static final String[] HOUSE_TIME = new String[]{"d0", "d1", "d2", "d3", "d4"};
    public static final String[] HOUSE_TIME_TEXT = new String[]{"最近三天", "最近一周", "最近一月", "最近三月", "最近一年"};
    /**
     * 楼房户型
     */
    public static final String[] HX = new String[]{"", "UnitOne", "UnitTwo", "UnitThree", "UnitFour", "UnitFive", "UnitMore"};
    /**
     * Index 0 pairs the empty code with "全部".
     */
    public static final String[] HX_TEXT = new String[]{"全部", "1室", "2室", "3室", "4室", "5室", "5室以上"};

    /**
     * Sent by PhoneDataLoadService when a poll reports new followed houses.
     */
    public static final String HAVE_NEW_HOUSE_BROADCAST_ACTION = "com.dradevia.housetransfer.havenewhouse";//有新房源到达广播
    public static final String UPDATEPUSHHOUSELIST_BROADCAST_ACTION = "com.dradevia.housetransfer.updatepushhouselist";//更新推送房源列表广播
    /**
     * Sent by SyncAreaUtil after each area page stores the service phone numbers.
     */
    public static final String SERVICEPHONE_CHANGE_BROADCAST_ACTION = "com.dradevia.housetransfer.servicephone_change";//服务热线改变
}

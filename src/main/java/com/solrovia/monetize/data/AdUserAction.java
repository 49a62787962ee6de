/*
 * Event codes sent to both trackers. Each string is also passed through Integer.valueOf, so it
 * must parse as an int.
 */
package com.solrovia.monetize.data;

public class AdUserAction {

    //广告请求
    public static final String MOBOAD_REQUEST = "2009915";

    //广告请求成功
    public static final String MOBOAD_SUCCESS = "2009916";

    //广告请求失败
    public static final String MOBOAD_FAIL = "2009917";

    //广告点击
    public static final String MOBOAD_CLICKED = "2009918";

    //广告内部关闭
    public static final String MOBOAD_CLOSED = "2009919";

}

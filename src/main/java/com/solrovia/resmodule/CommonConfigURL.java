/*
 * Central source of server addresses: most getters return a fixed address, and the rest append a
 * path or a query string built from fixed act, iv and placeid numbers onto the discovery server
 * address. Three public static fields let other code replace the DNS check, home and update
 * defaults at runtime, and a null or empty value falls back to the built-in address. Nothing is
 * cached, so every call builds a fresh string from the current field values.
 */
package com.solrovia.resmodule;

import android.text.TextUtils;

import java.net.URLEncoder;

public class CommonConfigURL {

    /**
     * Set from outside and read only through getDNSCheckUrl, where null or empty means the default
     * is used.
     */
    public static String DNSCheckUrl;
    public static String home;
    public static String tools;
    public static String update;

    public static String getServerAddress() {
        return "http://api.backend.example/wifi/api.ashx";
    }

    public static String getConfigServerAddress() {
        return "http://api.backend.example/user.ashx";
    }

    public static String getDiscoverServerAddress() {
        return "http://content.backend.example";
    }

    /**
     * Unlike getGetMenusUrl, this form ends in a slash, so a menu id can be appended directly.
     */
    public static String getDiscoverTabUrl() {
        return getDiscoverServerAddress() + "/getmenu/";
    }

    public static String getDiscoverService() {
        return getDiscoverServerAddress() + "/service";
    }

    public static String getSub() {
        return getDiscoverServerAddress() + "/WeChat";
    }

    /**
     * The default is a bare host name with no scheme, unlike the other defaults here.
     */
    public static String getDNSCheckUrl() {
        return TextUtils.isEmpty(DNSCheckUrl) ? "dnscheck.backend.example" : DNSCheckUrl;
    }

    public static String getAccountAddress() {
        return "http://api.backend.example/wifi/user.ashx";
    }

    public static String getAccountUserLevel() {
        return "http://api.backend.example/wifi/userinfo/index.aspx";
    }

    public static String getHomeUrl() {
        // TextUtils.isEmpty treats both null and "" as unset, so assigning "" to home restores the
        // default address.
        return TextUtils.isEmpty(home) ? "http://www.portal.example" : home;
    }

    public static String getUpdate() {
        return TextUtils.isEmpty(update) ? "http://upgrade.backend.example" : update;
    }

    public static String getUninstallReportUrl() {
        return "http://content.backend.example/survey/?iv=2";
    }

    public static String getAppWallAddress() {
        return "http://api.backend.example/wifi/soft.ashx";
    }

    /**
     * Returns the same address as getAppWallAddress; the two differ only by name.
     */
    public static String getAdvertisement() {
        return "http://api.backend.example/wifi/soft.ashx";
    }

    public static String getCommonAddress() {
        return "http://content.backend.example/service";

    }

    public static String getActiveUrl() {
        // Same address as getConfigServerAddress.
        return "http://api.backend.example/user.ashx";
    }
    public static String discovery;

    public static String getRecommendUrl() {
        String url = CommonConfigURL.getDiscoverService();
        StringBuffer buffer = new StringBuffer(url);
        int act = 2103;
        buffer.append("?act=" + act);
        int placeid = 1100;
        buffer.append("&placeid=" + placeid);
        return buffer.toString();
    }

    public static String getPostTokenUrl() {
        // Yields the same string as getDiscoverService.
        return getDiscoverServerAddress() + "/service";
    }

    public static String getSetMenusUrl() {
        return getDiscoverServerAddress() + "/menu/setmenus";
    }

    /**
     * The city is URL-encoded before it is appended, so "New York" gives
     * ".../menu/GetCityMenu?city=New+York"; the one-argument encode uses the platform default
     * charset.
     */
    public static String getCityMenuUrl(String city) {
        String url = CommonConfigURL.getDiscoverServerAddress() + "/menu/GetCityMenu";
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("?city=" + URLEncoder.encode(city));
        return buffer.toString();
    }

    public static String getJokeNoticeUrl() {
        return "https://www.portal.example/m/instructions_ttrb.html";
    }

    public static String getGetMenusUrl(String menuId, String account) {
        StringBuffer buffer = new StringBuffer(getDiscoverServerAddress() + "/getmenu");
        buffer.append("/" + menuId);
        if (account != null) {
            buffer.append("?account=" + account);
        }
        return buffer.toString();
    }

    /**
     * The only subscription URL here that sends iv=1; the other WeChat endpoints below all send
     * iv=2 and differ only in act.
     */
    public static String getPostOrCancelSubscript() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        int act = 2232;
        buffer.append("?act=" + act);
        int iv = 1;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

    public static String getSubscriptionNewsUrl() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        int act = 2233;
        buffer.append("?act=" + act);
        int iv = 2;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

    public static String getSubArticleCardUrl() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        buffer.append("?act=" + 2236);
        int iv = 2;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

    public static String getPushTipSwitchUrl() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        buffer.append("?act=" + 2241);
        int iv = 2;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

    public static String getSubUrl() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        int act = 2230;
        buffer.append("?act=" + act);
        int iv = 2;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

    public static String getSubscriptionDetailUrl() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        int act = 2231;
        buffer.append("?act=" + act);
        int iv = 2;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

    public static String getRecommendSubscriptionUrl() {
        String subShow = getSub();
        StringBuffer buffer = new StringBuffer(subShow);
        int act = 2234;
        buffer.append("?act=" + act);
        int iv = 2;
        buffer.append("&iv=" + iv);
        return buffer.toString();
    }

}

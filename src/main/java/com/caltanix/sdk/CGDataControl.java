/*
 * Holds the account lists the modules share in static fields and fans out tracked events.
 * logCommonEvent logs an event and passes it to every module from CGSdk, in their fixed order,
 * while logPayment only logs. CGAccountCN replaces the bind detail list after each account answer.
 */
package com.caltanix.sdk;

import com.caltanix.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account lists the modules share, and the events they report.
 */
public class CGDataControl {
    private static final String LOG_TAG = "CGDataControl";

    /**
     * Each setter stores the caller's own list object and each getter returns the current one, so
     * a reference kept from before a set still shows the old list.
     */
    private static List<String> verifiableSocialTypeList = new ArrayList<>();
    private static List<String> socialTypeList = new ArrayList<>();
    private static List<String> recommendList = new ArrayList<>();
    private static List<String> chinaBindDetailList = new ArrayList<>();

    public static List<String> getVerifiableSocialTypeList() {
        return verifiableSocialTypeList;
    }

    public static void setVerifiableSocialTypeList(List<String> list) {
        verifiableSocialTypeList = list;
    }

    public static List<String> getSocialTypeList() {
        return socialTypeList;
    }

    public static void setTypeList(List<String> list) {
        socialTypeList = list;
    }

    public static List<String> getRecommendList() {
        return recommendList;
    }

    public static void setRecommendList(List<String> list) {
        recommendList = list;
    }

    public static List<String> getChinaBindDetailList() {
        return chinaBindDetailList;
    }

    public static void setChinaBindDetailList(List<String> list) {
        chinaBindDetailList = list;
    }

    public static void logCommonEvent(String eventName, Map<String, String> params) {
        // The map's entries become members of one JSONObject, and that same object goes to the log
        // and to every module.
        JSONObject json = new JSONObject(params);
        LogUtil.terminal(LogUtil.LogType.d, LogUtil.NetLogType.rum, LOG_TAG, eventName + " " + json);
        for (BaseModule module : CGSdk.getModules()) {
            // Every module gets channel 0 for these events.
            module.onTraceData(eventName, json, 0);
        }
    }

    public static void logPayment(String productId, String orderId, String amount, JSONObject purchase, JSONObject error) {
        // Always logged at error level with all five values, nulls printed as null; no module is
        // told of payments.
        LogUtil.terminal(LogUtil.LogType.e, LogUtil.NetLogType.rum, LOG_TAG,
                String.format("payment productId:%s, orderId:%s, amount:%s, purchase:%s, error:%s",
                        productId, orderId, amount, purchase, error));
    }
}

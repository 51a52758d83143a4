// Stand-in for the AnyThink (TopOn) ad SDK, which can't be had here: its entry point keeps what
// it is given (app id and key, custom maps, log switch); its ads load only after init.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static String appId;
    private static String appKey;
    private static boolean networkLogDebug;
    private static Map<String, Object> customMap = new HashMap<>();
    private static final Map<String, Map<String, Object>> placementCustomMaps = new HashMap<>();

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        log("init " + context.getPackageName() + " app id " + appId);
    }

    /** Set once init ran; its ads load only then. */
    public static String getAppId() {
        return appId;
    }

    public static String getSDKVersionName() {
        // Fixed here; AnyThink returns its real SDK version name.
        return "1.0-standin";
    }

    public static void integrationChecking(Context context) {
        // Only logs this line; AnyThink's check reports each linked network adapter's state.
        log("integration of " + context.getPackageName() + ": no network adapters linked");
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap = new HashMap<>(map);
    }

    public static Map<String, Object> getCustomMap() {
        return customMap;
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> map) {
        placementCustomMaps.put(placementId, new HashMap<>(map));
    }

    public static Map<String, Object> getPlacementCustomMap(String placementId) {
        return placementCustomMaps.get(placementId);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }

    private static void log(String msg) {
        if (networkLogDebug) {
            Log.d(TAG, msg);
        }
    }
}

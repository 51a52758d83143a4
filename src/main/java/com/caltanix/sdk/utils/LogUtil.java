/*
 * Both terminal overloads send error levels to Log.e and every other level, LogType.m included, to
 * Log.d. Neither checks isLOG.
 */
package com.caltanix.sdk.utils;

import android.util.Log;

import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.da.china.BuildConfig;

/**
 * Writes the SDK's logs to the Android log.
 */
public class LogUtil {

    public enum LogType { d, e, m }

    public enum NetLogType { rum }

    /** The SDK's own log switch, on in debug builds. */
    public static boolean isLOG() {
        // Comes from the BuildConfig of the com.da.china package, fixed when that build is made.
        return BuildConfig.DEBUG;
    }

    public static void terminal(CGNormalReportLog log) {
        // The entry's toString supplies the message, with module, type and codes before the text.
        if (log.logLevel == CGLog.LogLevel.e) {
            Log.e(log.tag, log.toString());
        } else {
            Log.d(log.tag, log.toString());
        }
    }

    public static void terminal(LogType type, NetLogType netLogType, String tag, String msg) {
        if (type == LogType.e) {
            Log.e(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}

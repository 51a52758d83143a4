/*
 * LogLevel picks Log.e or Log.d in LogUtil; LogType, when set, is printed in a CGNormalReportLog's
 * header.
 */
package com.caltanix.sdk.utils.LogUtils;

/**
 * The level and the kind of an SDK log entry.
 */
public class CGLog {

    public enum LogLevel { d, e }

    public enum LogType { rum }
}

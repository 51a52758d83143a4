/*
 * Builder takes a required tag and module, plus optional level, sub-module, type, error codes and
 * text. build copies them into an immutable entry. LogUtil reads the public tag and level to pick
 * the Android log call, and toString renders the rest as the message.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

/**
 * One log entry of a module, made with its Builder.
 */
public class CGNormalReportLog {
    public static final String SOCIAL_MODULE = "social";
    public static final String TAPTAP_MODULE = "taptap";
    public static final String PAYMENT_MODULE = "payment";
    public static final String ALIPAY_MODULE = "alipay";
    public static final String ADVERTISING_MODULE = "advertising";

    public final String tag;
    public final String module;
    public final CGLog.LogLevel logLevel;
    private final String subModule;
    private final CGLog.LogType logType;
    private final Integer errorCode;
    private final String thirdSdkErrorCode;
    private final String logs;

    private CGNormalReportLog(Builder builder) {
        tag = builder.tag;
        module = builder.module;
        logLevel = builder.logLevel;
        subModule = builder.subModule;
        logType = builder.logType;
        errorCode = builder.errorCode;
        thirdSdkErrorCode = builder.thirdSdkErrorCode;
        logs = builder.logs;
    }

    @Override
    public String toString() {
        // For example, module "payment", sub-module "alipay", type rum, errorCode 2202 and text
        // "fail" give "[payment/alipay rum] errorCode=2202 fail".
        StringBuilder sb = new StringBuilder("[").append(module);
        if (subModule != null) sb.append('/').append(subModule);
        if (logType != null) sb.append(' ').append(logType);
        sb.append("] ");
        // errorCode is boxed, so an unset code stays null and is left out, while a code of 0 set
        // explicitly is printed.
        if (errorCode != null) sb.append("errorCode=").append(errorCode).append(' ');
        if (thirdSdkErrorCode != null) sb.append("thirdSdkErrorCode=").append(thirdSdkErrorCode).append(' ');
        return sb.append(logs).toString();
    }

    public static class Builder {
        private final String tag;
        private final String module;
        /**
         * Entries default to debug level and go to Log.d unless logLevel(e) is called.
         */
        private CGLog.LogLevel logLevel = CGLog.LogLevel.d;
        private String subModule;
        private CGLog.LogType logType;
        private Integer errorCode;
        private String thirdSdkErrorCode;
        /**
         * Defaults to no text, so toString prints the header alone; only logs(null) would print
         * "null".
         */
        private String logs = "";

        public Builder(String tag, String module) {
            this.tag = tag;
            this.module = module;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder logType(CGLog.LogType logType) {
            this.logType = logType;
            return this;
        }

        public Builder subModule(String subModule) {
            this.subModule = subModule;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder thirdSdkErrorCode(String thirdSdkErrorCode) {
            this.thirdSdkErrorCode = thirdSdkErrorCode;
            return this;
        }

        public Builder logs(String logs) {
            this.logs = logs;
            return this;
        }

        /**
         * Each build makes a new entry from the Builder's current values, so one Builder can make
         * several.
         */
        public CGNormalReportLog build() {
            return new CGNormalReportLog(this);
        }
    }
}

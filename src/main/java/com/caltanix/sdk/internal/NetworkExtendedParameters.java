/*
 * Plain public fields, null until set; CGJsonRequest prints them as moduleName/subModuleName.
 */
package com.caltanix.sdk.internal;

/**
 * The module and sub-module a network request belongs to, for its log entries.
 */
public class NetworkExtendedParameters {
    public String moduleName;
    public String subModuleName;
}

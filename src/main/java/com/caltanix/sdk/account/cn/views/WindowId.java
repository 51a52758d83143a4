/*
 * Keys WindowManagerCN's window map; each BaseWindow reports one through getWindowId.
 */
package com.caltanix.sdk.account.cn.views;

/**
 * The account windows WindowManagerCN keeps.
 */
public enum WindowId {
    DDUserCenter
}

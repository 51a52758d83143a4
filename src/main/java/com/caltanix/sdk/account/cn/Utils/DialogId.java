/*
 * Keys under which WindowManagerCN keeps its account dialogs, so a dialog can be closed by its key
 * as BindMobileDialog does.
 */
package com.caltanix.sdk.account.cn.Utils;

/**
 * The account dialogs WindowManagerCN keeps.
 */
public enum DialogId {
    BindPhone
}

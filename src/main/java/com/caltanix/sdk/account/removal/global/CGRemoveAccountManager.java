/*
 * One shared instance holds the user center config and an optional host delete action. The removal
 * status lives in a public static field that other code reads directly. setCNAccountRemovalStatus
 * overwrites that status each time account info arrives.
 */
package com.caltanix.sdk.account.removal.global;

import com.caltanix.sdk.account.bean.CGSUserCenterConfig;
import com.caltanix.sdk.account.removal.CGAccountRemoveGeneralStatus;

import org.json.JSONObject;

/**
 * Keeps the account's removal status and the user center config; the host may hand in its own
 * delete action.
 */
public class CGRemoveAccountManager {
    private static final CGRemoveAccountManager instance = new CGRemoveAccountManager();

    /**
     * Static, so it is shared across the whole process; it stays Normal until account info is
     * read.
     */
    public static CGAccountRemoveGeneralStatus removeStatusCodeGeneral = CGAccountRemoveGeneralStatus.Normal;

    /** Set by the host to run instead of the built-in continue-delete window. */
    public OnClickUserCenterDeleteAction onClickUserCenterDeleteAction;

    private CGSUserCenterConfig config;

    public interface OnClickUserCenterDeleteAction {
        void onClickUserCenterDeleteAction();
    }

    public static CGRemoveAccountManager getInstance() {
        return instance;
    }

    public CGSUserCenterConfig getConfig() {
        return config;
    }

    public void setConfig(CGSUserCenterConfig config) {
        this.config = config;
    }

    /** Reads the removal status from the account info the server answered. */
    public void setCNAccountRemovalStatus(JSONObject accountInfo) {
        // A missing removal_status key gives Normal. A value that names no constant, such as
        // lowercase "pending", makes valueOf throw IllegalArgumentException and leaves the old
        // status in place.
        removeStatusCodeGeneral = CGAccountRemoveGeneralStatus.valueOf(
                accountInfo.optString("removal_status", CGAccountRemoveGeneralStatus.Normal.name()));
    }
}

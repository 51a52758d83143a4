/*
 * Holds the single user center switch that CGAccountCN reads from show_delete_account_entry and
 * hands to CGRemoveAccountManager.
 */
package com.caltanix.sdk.account.bean;

/**
 * The user center's switches from the settings' account section.
 */
public class CGSUserCenterConfig {
    public boolean showDeleteAccountEntry;

    public CGSUserCenterConfig(boolean showDeleteAccountEntry) {
        this.showDeleteAccountEntry = showDeleteAccountEntry;
    }
}

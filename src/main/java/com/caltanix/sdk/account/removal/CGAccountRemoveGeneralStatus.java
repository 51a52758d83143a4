/*
 * Constant names match, case included, the removal_status strings that CGRemoveAccountManager
 * parses with valueOf.
 */
package com.caltanix.sdk.account.removal;

/**
 * Where the account's deletion stands: Normal, or Pending after the player asked for it.
 */
public enum CGAccountRemoveGeneralStatus {
    Normal, Pending
}

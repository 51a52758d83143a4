/*
 * Lists the account kinds a player logs in with or binds, and maps each one to its lower-case
 * platform name.
 */
package com.caltanix.sdk.account;

import java.util.Locale;

/**
 * The kinds of account a player logs in with or binds.
 */
public enum CGAccountType {
    Mobile, WeChat, QQ, TapTap, DouYin, Guest;

    /**
     * The platform name: the prefix of a bind detail entry and the key of `social_detail`.
     */
    public String getSocialPlatform() {
        // Locale.ROOT keeps the result the same on every device locale: TapTap gives "taptap",
        // DouYin "douyin" and QQ "qq".
        return name().toLowerCase(Locale.ROOT);
    }
}

/*
 * All values live in one private preferences file, looked up by name on each call, so a store is
 * seen by any later retrieve. Writes use commit, which writes to disk synchronously and blocks the
 * calling thread until done.
 */
package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps on the device, in its SharedPreferences.
 */
public class LocalStorageUtils {
    private static final String PREFS_NAME = "cg_sdk_storage";
    private static final String PRIVACY_AGREEMENT = "privacy_agreement_status";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPrivacyAgreementStatus(Context context) {
        // False until set, so a device with no stored answer reads as not agreed.
        return prefs(context).getBoolean(PRIVACY_AGREEMENT, false);
    }

    public static void setPrivacyAgreementStatus(Context context, boolean status) {
        prefs(context).edit().putBoolean(PRIVACY_AGREEMENT, status).commit();
    }

    public static String retrieve(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void store(Context context, String key, String value) {
        // Replaces any earlier value under the same key.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int retrieveInt(Context context, String key, int defValue) {
        // Only store writes here, and it writes strings. getInt on a key holding a string throws
        // ClassCastException, so this suits only keys written as ints elsewhere.
        return prefs(context).getInt(key, defValue);
    }
}

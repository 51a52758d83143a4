/*
 * Formats values that the SDK shows to the player.
 */
package com.caltanix.sdk.utils;

/**
 * Text helpers for what the SDK shows.
 */
public class StringUtils {

    /** Masks the middle four digits of an eleven-digit phone number: 138****5678. */
    public static String changPhoneNumber(String phone) {
        // Keeps characters 0 to 2 and everything from index 7, so input shorter than seven
        // characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

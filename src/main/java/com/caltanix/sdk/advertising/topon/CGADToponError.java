/*
 * Codes sit in the 41xx range: 4101 for a failed show, 4102 for a failed load.
 */
package com.caltanix.sdk.advertising.topon;

import com.caltanix.sdk.CGError;

/**
 * The TopOn ad errors. Each call gives a new error, so details set on one stay with it.
 */
public class CGADToponError {

    public static CGError AdShowAdFail() {
        return new CGError(4101, "TopOn ad show failed");
    }

    public static CGError AdLoadingAdFail() {
        return new CGError(4102, "TopOn ad loading failed");
    }
}

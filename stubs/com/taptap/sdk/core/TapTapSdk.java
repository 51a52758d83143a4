// Stand-in for the TapTap SDK (a sign-in service), written for this project from how the SDK is
// called here.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {
    private static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        // Only keeps the options, unlike TapTap's init, which starts the SDK.
        options = sdkOptions;
        if (sdkOptions.isEnableLog()) {
            Log.d("TapTapSdk", "init " + sdkOptions.getClientId());
        }
    }

    /** The options init was given, null before init. */
    public static TapTapSdkOptions getOptions() {
        return options;
    }
}

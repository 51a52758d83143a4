// Stand-in for the TapTap SDK (a sign-in service), written for this project from how the SDK is
// called here.
package com.taptap.sdk.review;

import android.util.Log;

public class TapTapReview {
    public static void openReview() {
        // Logs instead of opening TapTap's review page.
        Log.i("TapTapReview", "openReview: the game's review page");
    }
}

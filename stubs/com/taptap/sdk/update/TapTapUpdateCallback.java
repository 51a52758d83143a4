// Stand-in for the TapTap SDK (a sign-in service), written for this project from how the SDK is
// called here.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}

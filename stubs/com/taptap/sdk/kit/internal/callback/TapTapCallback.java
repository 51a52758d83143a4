// Stand-in for the TapTap SDK (a sign-in service), written for this project from how the SDK is
// called here.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T data);

    void onFail(TapTapException exception);

    void onCancel();
}

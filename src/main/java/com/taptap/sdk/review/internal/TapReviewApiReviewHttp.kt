/*
 * Each invocation builds a new TapHttp client labelled "TapSDKCore", "4.7.2", with authorization
 * enabled before build.
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.http.TapHttp

internal object TapReviewApiReviewHttp : () -> TapHttp {

    override fun invoke(): TapHttp {
        return TapHttp.newBuilder("TapSDKCore", "4.7.2")
            .enableAuthorization()
            .build()
    }

}

/*
 * Each invocation asks ReviewTracker's open-log service for a log handle tagged "TapReview" and
 * "4.7.2".
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

internal object ReviewTrackerLoggerHelper : () -> ITapOpenlog {

    override fun invoke(): ITapOpenlog {
        return ReviewTracker.openLogService.obtainOpenlog("TapReview", "4.7.2")
    }

}

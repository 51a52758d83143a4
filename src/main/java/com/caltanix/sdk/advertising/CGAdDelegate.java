/*
 * Load, open, failure, click and close callbacks carry the duty and the ad unit id, so one
 * delegate can tell ads apart. onRewarded instead carries the unit, the revenue and the ad network
 * name.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.CGError;

/**
 * What the game hands in to hear of its ads: the platform's start, and each ad's load, show,
 * click, reward and close.
 */
public interface CGAdDelegate {

    /**
     * Reports the platform type that started; a failed start comes through onAdInitedFail with
     * only its error.
     */
    void onAdInited(CGAdvertising.CGAdvertisingType type);

    void onAdInitedFail(CGError error);

    void onAdLoaded(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error);

    void onAdOpened(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onAdFailedToShow(CGAdvertising.CGAdvertisingDuty duty, String adUnitId, CGError error);

    void onAdClicked(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onAdClosed(CGAdvertising.CGAdvertisingDuty duty, String adUnitId);

    void onRewarded(String adUnitId, double revenue, String adNetworkType);
}

/*
 * Each method takes the ad unit id that names which ad to act on; BaseAdvertisingHelper receives
 * an AdFunction with each call.
 */
package com.caltanix.sdk.advertising;

/**
 * One kind of ad (such as a rewarded video) of an ad platform: loads, shows and tells whether an
 * ad of a unit is ready.
 */
public interface AdFunction {

    void showAd(String adUnitId);

    void loadAd(String adUnitId);

    boolean isAdLoaded(String adUnitId);
}

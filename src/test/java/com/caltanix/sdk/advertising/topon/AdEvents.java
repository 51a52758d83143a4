/*
 * Records the ad callbacks in the order they arrive, so tests can compare the whole sequence as
 * one list.
 */
package com.caltanix.sdk.advertising.topon;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.advertising.CGAdDelegate;
import com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingDuty;
import com.caltanix.sdk.advertising.CGAdvertising.CGAdvertisingType;

import java.util.ArrayList;
import java.util.List;

/** The game's ad delegate: records each callback as "name:detail". */
class AdEvents implements CGAdDelegate {
    /**
     * Each entry is the callback name, then a colon and the type, duty or error code; the unit is
     * recorded only for rewards.
     */
    final List<String> events = new ArrayList<>();

    public void onAdInited(CGAdvertisingType type) { events.add("inited:" + type); }

    public void onAdInitedFail(CGError error) { events.add("initFail:" + error.getErrCode()); }

    public void onAdLoaded(CGAdvertisingDuty duty, String unit) { events.add("loaded:" + duty); }

    public void onAdFailedToLoad(CGAdvertisingDuty duty, String unit, CGError error) { events.add("loadFail:" + error.getErrCode()); }

    public void onAdOpened(CGAdvertisingDuty duty, String unit) { events.add("opened:" + duty); }

    public void onAdFailedToShow(CGAdvertisingDuty duty, String unit, CGError error) { events.add("showFail:" + error.getErrCode()); }

    public void onAdClicked(CGAdvertisingDuty duty, String unit) { events.add("clicked:" + duty); }

    public void onAdClosed(CGAdvertisingDuty duty, String unit) { events.add("closed:" + duty); }

    /**
     * Records the unit instead of a duty, so tests can tell which placement paid out.
     */
    public void onRewarded(String unit, double revenue, String network) { events.add("rewarded:" + unit); }
}

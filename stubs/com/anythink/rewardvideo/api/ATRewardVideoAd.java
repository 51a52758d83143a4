// Stand-in for the AnyThink (TopOn) ad SDK, which can't be had here: a rewarded video of one
// placement. It loads only after ATSDK.init; a loaded ad plays once, with no ad network behind it.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    /**
     * Calls back at once, fetching nothing, once an app id is set; AnyThink loads ads from its
     * networks asynchronously.
     */
    public void load() {
        if (ATSDK.getAppId() == null) {
            listener.onRewardedVideoAdFailed(new AdError("2002", "SDK not initialized"));
            return;
        }
        ready = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        // Revenue is always 0 and the network is always none here.
        ATAdInfo info = new ATAdInfo(placementId, 0, "none");
        if (!ready) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "ad not ready"), info);
            return;
        }
        ready = false;
        listener.onRewardedVideoAdPlayStart(info);
        listener.onReward(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onRewardedVideoAdClosed(info);
    }
}

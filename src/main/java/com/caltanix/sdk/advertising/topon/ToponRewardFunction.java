/*
 * Loads and shows TopOn rewarded video ads and passes each SDK event to the delegate held by
 * CGToponHelper. One shared instance holds a single ATRewardVideoAd at a time. Each loadAd applies
 * pending keywords, builds a new ad with a listener through init, tags it with the current user id
 * and starts loading. showAd then plays that ad once isAdLoaded sees it ready. Callers reach these
 * methods through CGToponHelper, which first checks that the SDK was started.
 */
package com.caltanix.sdk.advertising.topon;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.CGAdDelegate;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ToponRewardFunction implements AdFunction {
    private static final String TAG = "ToponRewardAdFunction";
    /**
     * Only one ad object exists across all ad unit ids; each load replaces it, and isAdLoaded and
     * showAd act on whichever unit was loaded last.
     */
    private ATRewardVideoAd rewardAd;

    /**
     * The instance is created when RewardInner is first used, which the class loader makes
     * thread-safe without locking.
     */
    public static ToponRewardFunction getInstance() {
        return RewardInner.INSTANCE;
    }

    public static class RewardInner {
        private static final ToponRewardFunction INSTANCE = new ToponRewardFunction();
    }

    @Override
    public void showAd(final String adUnitId) {
        LogUtil.terminal(LogUtil.LogType.m, LogUtil.NetLogType.rum, TAG, "topon start show ad");
        Activity curActivity = ContextConstantUtils.getCurrentActivity();
        // With no foreground activity, the call returns without any delegate callback or lifecycle
        // log.
        if (curActivity == null)
            return;
        final CGAdDelegate mDelegate = CGToponHelper.getInstance().getDelegate();
        // The adUnitId given here is used only in callbacks and logs; readiness is checked on the
        // ad built by the most recent load.
        if (isAdLoaded(adUnitId)) {
            if (rewardAd != null) {
                rewardAd.show(curActivity);
            }
        } else {
            CGError error = CGADToponError.AdShowAdFail();
            error.setExtra("TopOn广告没有加载");
            if (mDelegate != null) {
                mDelegate.onAdFailedToShow(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId, error);
            }
            CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "showAd", "ad-show-fail",
                    String.format("ToponRewardFunction: Not Loaded, adFuncType: AdmobReward, adPlatformType: Admob, adUnitId: %s,", adUnitId)
                            + " Error:" + error.toJsonString());
        }
    }

    @Override
    public void loadAd(final String adUnitId) {
        LogUtil.terminal(LogUtil.LogType.m, LogUtil.NetLogType.rum, TAG, "topon start load ad");
        Activity curActivity = ContextConstantUtils.getCurrentActivity();
        if (curActivity == null)
            return;

        // Pending keywords are applied before the ad object is created, so they are in place for
        // this request.
        CGToponHelper.getInstance().addKeyWords();

        final CGAdDelegate mDelegate = CGToponHelper.getInstance().getDelegate();
        // A fresh ad and listener are built on every load, discarding any earlier ad that was
        // ready but not yet shown.
        init(adUnitId, curActivity);
        if (rewardAd != null) {
            Map<String, Object> map = new HashMap<>();
            // The current user's uid travels as a local extra with this request.
            map.put("user_id", ContextConstantUtils.getCurrentUser().getUid());
            rewardAd.setLocalExtra(map);
            // load only starts the request; the outcome reaches the delegate later through
            // onRewardedVideoAdLoaded or onRewardedVideoAdFailed.
            rewardAd.load();
            LogUtil.terminal(LogUtil.LogType.m, LogUtil.NetLogType.rum, TAG, "topon reward ad has loaded " +
                    "adUnitId success,adUnitId" + adUnitId + " fpid:" + ContextConstantUtils.getCurrentUser().getUid());
        } else {
            CGError error = CGADToponError.AdLoadingAdFail();
            error.setExtra("TopOn广告创建失败");
            if (mDelegate != null) {
                mDelegate.onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId, error);
            }
            LogUtil.terminal(LogUtil.LogType.m, LogUtil.NetLogType.rum, TAG, "topon reward ad has loaded " +
                    "adUnitId " + adUnitId);
        }
    }

    /**
     * The delegate is captured once here, so a delegate set on CGToponHelper after this ad was
     * built does not receive its events.
     */
    public void init(final String adUnitId, final Activity activity) {
        final CGAdDelegate mDelegate = CGToponHelper.getInstance().getDelegate();
        rewardAd = new ATRewardVideoAd(activity, adUnitId);
        rewardAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mDelegate != null) {
                    mDelegate.onAdLoaded(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "loadAd",
                        "ad-loaded-success", String.format(
                                "ToponRewardFunction:onAdLoaded. adUnitId: %s,", adUnitId));
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                CGError error = CGADToponError.AdLoadingAdFail();
                // The SDK's full error text is stored as the extra, so the delegate sees the
                // network's own failure reason.
                error.setExtra(adError.getFullErrorInfo());
                if (mDelegate != null) {
                    mDelegate.onAdFailedToLoad(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId, error);
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "loadAd",
                        "ad-loaded-fail", String.format(
                                "ToponRewardFunction:onAdFailedToLoad. adUnitId: %s,", adUnitId)
                                + " Error:" + error.toJsonString());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                if (mDelegate != null) {
                    // Playback start is reported as the ad opening; it is also logged as a
                    // successful show.
                    mDelegate.onAdOpened(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "onAdOpened",
                        "ad-show-success", String.format(
                                "ToponRewardFunction:onAdOpened.  adUnitId: %s,", adUnitId));
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                // The delegate hears of the close once, from onRewardedVideoAdClosed.
                LogUtil.terminal(LogUtil.LogType.m, LogUtil.NetLogType.rum, TAG,
                        String.format("topon reward ad onRewardedVideoAdPlayEnd: %s, adUnitId: %s", atAdInfo.toString(), adUnitId));
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                // A playback failure is reported through the same delegate callback that showAd
                // uses when no ad was ready.
                CGError error = CGADToponError.AdShowAdFail();
                error.setExtra(adError.getFullErrorInfo());
                if (mDelegate != null) {
                    mDelegate.onAdFailedToShow(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId, error);
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "onAdFailedToShow",
                        "ad-show-fail", String.format(
                                "ToponRewardFunction:onAdFailedToShow. adUnitId: %s,", adUnitId)
                                + " Error:" + error.toJsonString());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                if (mDelegate != null) {
                    mDelegate.onAdClosed(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "loadAd",
                        "ad-close", String.format(
                                "ToponRewardFunction:onAdClosed. adUnitId: %s,", adUnitId));
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if (mDelegate != null) {
                    mDelegate.onAdClicked(CGAdvertising.CGAdvertisingDuty.RewardAd, adUnitId);
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "onAdClicked",
                        "ad-clicked", String.format(
                                "ToponRewardFunction:onAdClicked.  adUnitId: %s,", adUnitId));
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                if (mDelegate != null) {
                    // The reward passes on the publisher revenue and ad network type reported by
                    // the SDK for this impression.
                    mDelegate.onRewarded(adUnitId, atAdInfo.getPublisherRevenue(), atAdInfo.getAdNetworkType());
                }
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, adUnitId, "onUserRewarded",
                        "ad-rewarded", String.format(
                                "ToponRewardAdFunction:onRewarded.adUnitId: %s,", adUnitId));
            }
        });
    }

    @Override
    public boolean isAdLoaded(final String adUnitId) {
        // Ready means an ad object exists and the SDK reports it loaded; the ad unit id argument
        // is not consulted.
        return rewardAd != null && rewardAd.isAdReady();
    }
}

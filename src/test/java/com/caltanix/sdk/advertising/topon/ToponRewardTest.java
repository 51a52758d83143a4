/*
 * Runs TopOn rewarded video through the SDK's helper after a full SDK start. It covers loading
 * with and without a user id, showing, showing with nothing loaded, and how keywords and the login
 * user id reach the TopOn custom maps. The helper and reward function are singletons, and their
 * delegate is set again before each test.
 */
package com.caltanix.sdk.advertising.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.unity3d.player.CGSDKLaunchActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToponRewardTest {
    private static final String UNIT = "b5reward";
    /**
     * Singletons shared by every test in this class; only the delegate is replaced in startSdk.
     */
    private final CGToponHelper helper = CGToponHelper.getInstance();
    private final ToponRewardFunction reward = ToponRewardFunction.getInstance();
    private final AdEvents d = new AdEvents();

    @Before
    public void startSdk() {
        LocalStorageUtils.setPrivacyAgreementStatus(RuntimeEnvironment.getApplication(), true);
        // The launch activity's setup starts the SDK, including the TopOn adapter, with consent
        // stored just before.
        Robolectric.buildActivity(CGSDKLaunchActivity.class).setup();
        helper.setDelegate(d);
    }

    private Object localUserId() throws Exception {
        // rewardAd is private, so reflection reads the ad object to see the user id put into its
        // local extra on load.
        Field ad = ToponRewardFunction.class.getDeclaredField("rewardAd");
        ad.setAccessible(true);
        return ((ATRewardVideoAd) ad.get(reward)).getLocalExtra().get("user_id");
    }

    @Test
    public void startedSdkLoadsAndShowsRewardedVideo() throws Exception {
        // The start read the AD_TOPON_*_CONTROLLER switches ("true", "false", "") with no adapter
        // classes present, then started the SDK.
        assertEquals("a5dachina", ATSDK.getAppId());
        helper.loadAd(reward, UNIT);
        // Before any uid is set the local extra carries an empty user id, not a missing one.
        assertEquals("", localUserId());
        ContextConstantUtils.getCurrentUser().setUid("fp1");
        helper.loadAd(reward, UNIT);
        assertEquals("fp1", localUserId());
        // Loading twice reports loaded twice, and each load refreshes the user id.
        assertTrue(helper.isAdLoaded(reward, UNIT));
        helper.showAd(reward, UNIT);
        // One init event, then two loads, then a single show that opens, rewards the unit and
        // closes.
        assertEquals(List.of("inited:ToponAd", "loaded:RewardAd", "loaded:RewardAd", "opened:RewardAd",
                "rewarded:" + UNIT, "closed:RewardAd"), d.events);
    }

    @Test
    public void showWithoutLoadedAdFailsToShow() {
        helper.showAd(reward, UNIT);
        // Index 1 because the init event from the start is always at index 0.
        assertEquals("showFail:" + CGADToponError.AdShowAdFail().getErrCode(), d.events.get(1));
    }

    @Test
    public void keywordsReachSdkOnceAndLoginSetsUserId() {
        // A placementID entry routes the other keys to that placement's map, and the stored
        // keywords are then cleared so they apply once.
        ContextConstantUtils.setConfigParams("ad_topon_keywords", "{\"placementID\":\"b5p\",\"tier\":\"gold\"}");
        helper.addKeyWords();
        assertEquals(Map.of("tier", "gold"), ATSDK.getPlacementCustomMap("b5p"));
        assertEquals("", ContextConstantUtils.getConfigParams("ad_topon_keywords"));

        // A load applies pending keywords first.
        ContextConstantUtils.setConfigParams("ad_topon_keywords", "{\"tier\":\"silver\"}");
        // The load applies the pending keywords; without a placementID they go to the global
        // custom map.
        helper.loadAd(reward, UNIT);
        helper.showAd(reward, UNIT);
        assertEquals(Map.of("tier", "silver"), ATSDK.getCustomMap());

        // A login replaces the global map with just the user id on the next apply.
        CGSdk.onUserLogin("fp7");
        helper.addKeyWords();
        assertEquals(Map.of("user_id", "fp7"), ATSDK.getCustomMap());
    }
}

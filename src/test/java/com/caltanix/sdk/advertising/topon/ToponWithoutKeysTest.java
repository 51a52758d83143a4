/*
 * Checks that the TopOn helper does not start the ad SDK when its config has no app id or key. A
 * load then does nothing and reports nothing. Initializing the helper later with keys starts the
 * SDK and reports init.
 */
package com.caltanix.sdk.advertising.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.CGAdvertising;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToponWithoutKeysTest {

    @Test
    public void withoutAppIdAndKeySdkIsNotStartedUntilKeysCome() throws Exception {
        // A plain activity is set as current without the SDK start, so only this test's config
        // reaches the adapter.
        ContextConstantUtils.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        CGAdvertising.getInstance().initialize(new JSONObject("{\"adapters\":[\"topon\"],\"topon\":{}}"));
        AdEvents d = new AdEvents();
        CGToponHelper.getInstance().setDelegate(d);
        // With no keys the load is dropped silently: no app id, no events and nothing loaded.
        CGToponHelper.getInstance().loadAd(ToponRewardFunction.getInstance(), "b5reward");

        assertNull(ATSDK.getAppId());
        assertEquals(List.of(), d.events);
        assertFalse(CGToponHelper.getInstance().isAdLoaded(ToponRewardFunction.getInstance(), "b5reward"));

        // Keys that arrive later start the SDK and fire the single init callback on the delegate
        // that is already set.
        CGToponHelper.getInstance().initialize(new JSONObject("{\"app_id\":\"a1\",\"app_key\":\"k1\"}"));
        assertEquals("a1", ATSDK.getAppId());
        assertEquals(List.of("inited:ToponAd"), d.events);
    }
}

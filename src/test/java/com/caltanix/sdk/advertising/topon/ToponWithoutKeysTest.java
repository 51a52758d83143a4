package com.caltanix.sdk.advertising.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.CGAdvertising;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToponWithoutKeysTest {

    @Test
    public void withoutAppIdAndKeySdkIsNotStartedAndLoadFails() throws Exception {
        ContextConstantUtils.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        CGAdvertising.getInstance().initialize(new JSONObject("{\"adapters\":[\"topon\"],\"topon\":{}}"));
        AdEvents d = new AdEvents();
        CGToponHelper.getInstance().setDelegate(d);
        CGToponHelper.getInstance().loadAd(ToponRewardFunction.getInstance(), "b5reward");

        assertNull(ATSDK.getAppId());
        assertEquals("loadFail:" + CGADToponError.AdLoadingAdFail().getErrCode(), d.events.get(d.events.size() - 1));
        assertFalse(CGToponHelper.getInstance().isAdLoaded(ToponRewardFunction.getInstance(), "b5reward"));
    }
}

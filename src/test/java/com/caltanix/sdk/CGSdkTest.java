/*
 * Checks that building the launch activity with consent stored starts the SDK. The start records
 * the current activity, reads the config parameters and initializes every registered module.
 */
package com.caltanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltanix.sdk.utils.LocalStorageUtils;
import com.unity3d.player.CGSDKLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CGSdkTest {

    @Test
    public void startRemembersActivityReadsParamsAndInitializesModules() {
        // Consent is stored before the activity is built, because setup runs the SDK start.
        LocalStorageUtils.setPrivacyAgreementStatus(RuntimeEnvironment.getApplication(), true);
        Activity activity = Robolectric.buildActivity(CGSDKLaunchActivity.class).setup().get();

        assertSame(activity, ContextConstantUtils.getCurrentActivity());
        // The config params hold strings, so this switch is compared as the text "false".
        assertEquals("false", ContextConstantUtils.getConfigParams("AD_TOPON_KS_CONTROLLER"));
        // Every module that CGSdk reports must be initialized; the assertion message is the
        // module's class name, so a failure names that module.
        for (BaseModule module : CGSdk.getModules()) {
            assertTrue(module.getClass().getSimpleName(), module.isModuleInitialized());
        }
    }
}

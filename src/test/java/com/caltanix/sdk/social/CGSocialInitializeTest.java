/*
 * Checks how CGSocial.initialize turns a settings JSON into its adapter lists and helpers, and
 * that a TapTap login then fails when the TapTap section is empty. Each test initializes the
 * shared CGSocial instance itself before it asserts anything.
 */
package com.caltanix.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.CGError;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The taptap sections here hold no client_id/client_token, so the TapTap SDK never starts. */
@RunWith(RobolectricTestRunner.class)
public class CGSocialInitializeTest {

    @Test
    public void loginWithoutClientIdAndTokenFails() throws Exception {
        // org.json accepts the unquoted keys and values of this lenient JSON text.
        CGSocial.getInstance().initialize(new JSONObject("{adapters:[taptap], taptap:{}}"));
        Bundle taptap = new Bundle();
        taptap.putString("social_type", "taptap");
        // A one-slot array, because the anonymous callback can only write to an effectively final
        // local; the assert reads it right after login, so the test passes only if onError runs
        // before login returns.
        CGError[] error = new CGError[1];
        CGSocial.getInstance().login(taptap, new CGCallback() {
            public void onSuccess(String json) { }

            public void onError(CGError e) {
                error[0] = e;
            }
        });
        assertSame(CGError.TapTapLoginFailed, error[0]);
    }

    @Test
    public void initializeReadsTheTypeListsFromTheSection() throws Exception {
        CGSocial social = CGSocial.getInstance();
        // Type names are matched case-insensitively and listed in lower case: TapTap and DouYin
        // come back as taptap and douyin in the asserted lists.
        social.initialize(new JSONObject("{adapters:[wechat], wechat:{},"
                + " adapters_v2:[TapTap, qq, mobile], taptap:{enable_show_ui:false}, mobile:{},"
                + " adapters_unloading:[DouYin], recommend_adapters:[TapTap]}"));

        // qq has no section, mobile no helper: both skipped, taptap still loads.
        assertEquals(Arrays.asList("taptap"), CGDataControl.getVerifiableSocialTypeList());
        assertTrue(social.isHelperEnabled("taptap"));
        assertFalse(social.isHelperEnabled("mobile"));
        // wechat (only in adapters) and taptap (enable_show_ui false) are not shown.
        assertEquals(Arrays.asList("mobile", "douyin"), CGDataControl.getSocialTypeList());
        // recommend_adapters is lower-cased the same way, so TapTap is listed as taptap.
        assertEquals(Arrays.asList("taptap"), CGDataControl.getRecommendList());
    }
}

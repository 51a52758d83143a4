/*
 * Drives CGSocial and CGTaptapHelper against the TapTap stubs under Robolectric: a login yields a
 * user JSON, logout clears it, activity results reach the helper, the update prompt's Cancel maps
 * to CGUserCancelled and openReview reaches TapTapReview. Each test starts from a launched
 * CGSDKLaunchActivity with privacy consent already stored. Callback outcomes land in one shared
 * slot that holds either the success JSON or the CGError.
 */
package com.caltanix.sdk.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.social.taptap.CGTaptapHelper;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.unity3d.player.CGSDKLaunchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CGSocialTest {

    private Activity activity;
    /**
     * Holds a String after onSuccess or a CGError after onError; each test casts or compares it
     * according to the outcome it expects.
     */
    private final Object[] result = new Object[1];
    private final CGCallback callback = new CGCallback() {
        public void onSuccess(String json) {
            result[0] = json;
        }

        public void onError(CGError error) {
            result[0] = error;
        }
    };

    @Before
    public void start() {
        // Stored before the launch so that the consent dialog is not shown; otherwise
        // getLatestAlertDialog in the update test could return that dialog instead of the update
        // prompt.
        LocalStorageUtils.setPrivacyAgreementStatus(RuntimeEnvironment.getApplication(), true);
        activity = Robolectric.buildActivity(CGSDKLaunchActivity.class).setup().get();
    }

    private static boolean logged(String tag, String text) {
        // ShadowLog keeps log lines per tag; this matches a substring of any message logged under
        // that tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void tapTapLoginStatusAndLogout() throws Exception {
        Bundle taptap = new Bundle();
        taptap.putString("social_type", "TapTap");
        CGSocial.getInstance().login(taptap, callback);
        // The cast throws ClassCastException if login reported a CGError instead of a user JSON.
        JSONObject user = new JSONObject((String) result[0]);
        assertFalse(user.getString("uid").isEmpty());
        assertFalse(user.getString("mac_key").isEmpty());
        assertFalse(user.getString("kid").isEmpty());
        assertTrue(CGSocial.getInstance().isUserLoggedIn(taptap));
        CGSocial.getInstance().logout(taptap);
        assertFalse(CGSocial.getInstance().isUserLoggedIn(taptap));

        // Request code 7 and RESULT_OK (-1) must reappear in CGTaptapHelper's log line, which
        // shows that CGSdk.onActivityResult forwards both values.
        CGSdk.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        assertTrue(logged("CGTaptapHelper", "onActivityResult = 7 -1"));
    }

    @Test
    public void cancellingTheUpdatePromptGivesUserCancelled() {
        CGTaptapHelper.getInstance().tryToUpdate(callback);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The result is checked only after the main looper has run its pending tasks, so a
        // callback that is posted rather than called directly is still seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(CGError.CGUserCancelled, result[0]);
    }

    @Test
    public void openReviewReachesTapTapReview() {
        CGTaptapHelper.getInstance().openReview();
        assertTrue(logged("TapTapReview", "openReview"));
    }
}

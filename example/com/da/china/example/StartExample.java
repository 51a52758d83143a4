package com.da.china.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.unity3d.player.CGSDKLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game's launch activity under Robolectric and plays the game's part, printing what
 * comes back. Run: mvn -B test -Dtest=StartExample (add -Ddecline=true to refuse the consent).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        CGSDKLaunchActivity activity = Robolectric.buildActivity(CGSDKLaunchActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        boolean agree = !Boolean.getBoolean("decline");
        System.out.println("[start] consent dialog shown: " + consent.isShowing() + ", answering "
                + (agree ? "同意" : "不同意"));
        consent.getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        System.out.println("[start] consent stored: " + LocalStorageUtils.getPrivacyAgreementStatus(activity)
                + ", SDK activity: " + ContextConstantUtils.getCurrentActivity().getClass().getSimpleName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

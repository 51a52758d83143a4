/*
 * Checks the privacy consent dialog that CGSDKLaunchActivity shows on first launch. Agreeing
 * stores consent through LocalStorageUtils, so a later launch shows no dialog. Declining stores
 * refusal and ends the process with status -1. The exit is caught with a SecurityManager, because
 * a real System.exit would stop the test JVM.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.caltanix.sdk.utils.LocalStorageUtils;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CGSDKLaunchActivityTest {

    /**
     * Builds the activity and runs setup (create, start, resume), then returns the newest
     * AlertDialog, or null if none has been shown since the last reset.
     */
    private static AlertDialog launchAndGetDialog() {
        Robolectric.buildActivity(CGSDKLaunchActivity.class).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingIsRemembered() {
        AlertDialog dialog = launchAndGetDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView text = (TextView) shadowOf(dialog).getView();
        // 隐私政策 means privacy policy; the buttons read 不同意 (disagree) and 同意 (agree).
        assertTrue(text.getText().toString().contains("隐私政策"));
        assertEquals("不同意", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalStorageUtils.getPrivacyAgreementStatus(dialog.getContext()));

        // Reset so that getLatestAlertDialog no longer returns the first launch's dialog; without
        // it the null check could not pass.
        ShadowAlertDialog.reset();
        assertNull(launchAndGetDialog());
    }

    @Test
    public void decliningStoresRefusalAndExits() {
        AlertDialog dialog = launchAndGetDialog();
        SecurityManager previous = System.getSecurityManager();
        // An array so that the anonymous SecurityManager can write to it; it stays 0 if exit is
        // never called, which fails the assert on -1.
        int[] exitStatus = {0};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the JVM; the exception unwinds out of the
                // click or the looper run and is caught below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit was trapped
        } finally {
            // Restored in finally so that later tests run without the trap.
            System.setSecurityManager(previous);
        }
        assertEquals(-1, exitStatus[0]);
        assertFalse(LocalStorageUtils.getPrivacyAgreementStatus(dialog.getContext()));
    }
}

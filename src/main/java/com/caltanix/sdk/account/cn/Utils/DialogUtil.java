/*
 * Builds the account dialogs as full-screen dialogs that keep the system navigation bar hidden
 * over the game.
 */
package com.caltanix.sdk.account.cn.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.caltanix.sdk.utils.ResourceUtils;

/**
 * Builds the account's dialogs.
 */
public class DialogUtil {

    /** A dialog of the given view that keeps the navigation bar hidden. */
    public static Dialog buildNoNavigationDialog(Activity activity, View view) {
        // The theme is looked up by resource name at run time, so the style dd_dialog_fullscreen
        // must exist in the app's resources.
        Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "dd_dialog_fullscreen"));
        dialog.setContentView(view);
        // HIDE_NAVIGATION hides the bar, and IMMERSIVE_STICKY lets a swipe show it only for a
        // moment before it hides again.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return dialog;
    }
}

// Stand-in for the TapTap SDK (a sign-in service), written for this project from how the SDK is
// called here.
package com.taptap.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TapTapUpdate {
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        // Always prompts, with Cancel only; TapTap's update first checks for a newer version.
        new AlertDialog.Builder(activity)
                .setMessage("A new version of the game is available on TapTap.")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}

/*
 * Gates app startup on a stored privacy-agreement flag and forwards Android callbacks to CGSdk, on
 * top of the Unity player activity. When the flag is false, onCreate loads an HTML privacy text
 * from assets, shows it in a dialog that cannot be dismissed, and passes the chosen button to
 * _onAlertDialogReturn. That method saves the choice, and declining ends the process.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.utils.LocalStorageUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CGSDKLaunchActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the privacy check, so SDK setup happens whether or not the user has agreed.
        CGSdk.onCreate(this, savedInstanceState);

        boolean status = LocalStorageUtils.getPrivacyAgreementStatus
                (CGSDKLaunchActivity.this);
        if (!status) {
            StringBuffer result = new StringBuffer();
            // Any read error is swallowed, leaving whatever text was read so far, possibly none.
            try (InputStream is = getAssets().open("dd_privacy.txt");
                 InputStreamReader isr = new InputStreamReader(is);
                 BufferedReader br = new BufferedReader(isr)) {
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops line terminators and nothing is inserted between lines, so
                    // "a" then "b" becomes "ab"; line breaks must come from HTML markup.
                    result.append(line);
                }
            } catch (Exception e) {
            }

            TextView textView = new TextView(CGSDKLaunchActivity.this);
            textView.setPadding(50, 50, 50, 20);
            // Makes links in the rendered HTML clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(TextUtils.isEmpty(result.toString()) ? "" :
                    result.toString()));
            AlertDialog dialog =
                    new AlertDialog.Builder(CGSDKLaunchActivity.this).setView(textView)
                            .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    _onAlertDialogReturn(true);
                                }
                            }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    _onAlertDialogReturn(false);
                                }
                            }).setCancelable(false).create();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.show();

            // Applied after show() so the full-width size replaces the layout the dialog sets
            // while showing.
            dialog.getWindow().setAttributes(params);
        } else {
            // status is true here, so the agreement is saved again and the process never exits.
            _onAlertDialogReturn(status);
        }

    }

    // Stores the user's choice and quits the app if the privacy agreement was declined
    private void _onAlertDialogReturn(boolean isSelected) {
        LocalStorageUtils.setPrivacyAgreementStatus(CGSDKLaunchActivity.this, isSelected);
        if (!isSelected) {
            System.exit(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the SDK sees every activity result.
        CGSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CGSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

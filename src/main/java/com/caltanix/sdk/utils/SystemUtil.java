/*
 * Opens a URL in a WebView that fills a plain dialog over the given activity.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

/**
 * Shows pages and other system views over the game's activity.
 */
public class SystemUtil {

    /** Shows the page at url in a dialog holding a WebView. */
    public static Dialog showWebViewDialog(Activity activity, String url) {
        WebView webView = new WebView(activity);
        // The WebView itself is the dialog's whole content, so tests find it as the first child of
        // the dialog's content view.
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.show();
        return dialog;
    }
}

/*
 * One shared instance keeps every shown account window by WindowId and every registered dialog by
 * DialogId, each in a plain map. Windows and dialogs open over
 * ContextConstantUtils.getCurrentActivity(). The deletion confirm dialog calls reloadWindows once
 * its request answers. closeWindows dismisses dialogs first, then ends and dismisses windows,
 * leaving both maps empty.
 */
package com.caltanix.sdk.account.cn.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Toast;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.account.cn.CGAccountCN;
import com.caltanix.sdk.account.cn.Utils.DialogId;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the account windows over the game's activity, keeps them and the dialogs they open, and
 * closes them all on logout.
 */
public class WindowManagerCN {
    private static final WindowManagerCN instance = new WindowManagerCN();

    private final Map<WindowId, BaseWindow> windows = new HashMap<>();
    private final Map<DialogId, Dialog> dialogs = new HashMap<>();

    public static WindowManagerCN getInstance() {
        return instance;
    }

    public void showUserCenter() {
        Activity activity = ContextConstantUtils.getCurrentActivity();
        BaseWindow window = new DDUserCenterWindow();
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // A user center already kept under this id is replaced in the map, so only the newest one
        // is reached by reloadWindows and closeWindows.
        windows.put(window.getWindowId(), window);
        // reload runs after the window is shown and kept, so it fills from the account as it is
        // now.
        window.reload();
    }

    /** Fills the open windows again from the current account. */
    public void reloadWindows() {
        for (BaseWindow window : windows.values()) {
            // A window the user dismissed stays in the map until closeWindows, so it is skipped
            // here rather than reloaded.
            if (window.isShowing()) {
                window.reload();
            }
        }
    }

    public void closeWindows() {
        for (Dialog dialog : dialogs.values()) {
            dialog.dismiss();
        }
        dialogs.clear();
        for (BaseWindow window : windows.values()) {
            // windowFinish runs before dismiss, so the window is still showing while it ends.
            window.windowFinish();
            window.dismiss();
        }
        windows.clear();
    }

    public void addDialog(DialogId id, Dialog dialog) {
        // Registering a second dialog under the same id replaces the first in the map without
        // dismissing it.
        dialogs.put(id, dialog);
    }

    public void dismissDialog(DialogId id) {
        // remove gives null for an id never added or already dismissed, and then nothing happens.
        Dialog dialog = dialogs.remove(id);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void toastMessage(String message) {
        Toast.makeText(ContextConstantUtils.getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /** Asks the player to confirm; confirming starts the deletion and reloads the user center. */
    public void showContinueDeleteAccountWindow() {
        // The callback reloads the windows whether the request answered with data or with an
        // error.
        new AlertDialog.Builder(ContextConstantUtils.getCurrentActivity())
                .setMessage("注销后账户将在审核期满后删除，期间可撤销。确定继续注销？")
                .setPositiveButton("继续注销", (dialog, which) ->
                        CGAccountCN.getInstance().requestAccountDeletion((data, error) -> reloadWindows()))
                .setNegativeButton("取消", null)
                .show();
    }
}

/*
 * Builds the revoke confirmation on the current activity. Confirming sends the revoke request
 * through CGAccountCN and, when it answers, may refresh the shown windows through WindowManagerCN.
 */
package com.caltanix.sdk.account.removal;

import android.app.AlertDialog;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.account.cn.CGAccountCN;
import com.caltanix.sdk.account.cn.views.WindowManagerCN;

/**
 * The dialogs of a pending account deletion.
 */
public class CGRemovalAccountDialogUtils {

    /** Asks the player to confirm revoking the deletion; reloadUserCenter reloads it after. */
    public static void showRevokeAccountView(boolean reloadUserCenter) {
        new AlertDialog.Builder(ContextConstantUtils.getCurrentActivity())
                .setMessage("账户正在注销中，是否撤销注销？")
                .setPositiveButton("撤销注销", (dialog, which) ->
                        CGAccountCN.getInstance().revokeAccountDeletion((data, error) -> {
                            // The flag is captured when the dialog is built and holds for the
                            // answer that comes later. The reload runs for a data answer and an
                            // error answer alike.
                            if (reloadUserCenter) {
                                WindowManagerCN.getInstance().reloadWindows();
                            }
                        }))
                .setNegativeButton("取消", null)
                .show();
    }
}

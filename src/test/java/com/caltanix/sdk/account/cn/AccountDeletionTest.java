/*
 * Drives account deletion through the user center against the local account server. It covers a
 * request and then a revoke, the blocks that come from the ID verification status and from a
 * host-supplied action, and a server setting that switches deletion off. Each test launches, logs
 * in and opens the user center first.
 */
package com.caltanix.sdk.account.cn;

import static com.caltanix.sdk.account.cn.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.caltanix.sdk.account.removal.global.CGRemoveAccountManager;
import com.da.china.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest extends AccountTests {
    /**
     * Accepts the confirmation alert that the last click opened, which is the step both deletion
     * and revoke need before anything reaches the server.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteThenRevoke() throws Exception {
        Activity activity = launch();
        login();
        View root = showUserCenter(activity);
        // The deletion row is shown only once the account info request has come back, so the test
        // waits for it before asserting.
        await(() -> shown(root, R.id.account_remove_ll));
        assertTrue(shown(root, R.id.account_remove_ll));
        assertFalse(shown(root, R.id.revoke_tv));

        // A confirmed request swaps the deletion row for the revoke link; revoking swaps them
        // back, and each swap waits for the server's answer.
        root.findViewById(R.id.account_remove_ll).performClick();
        confirm();
        await(() -> shown(root, R.id.revoke_tv));
        assertTrue(shown(root, R.id.revoke_tv));
        assertFalse(shown(root, R.id.account_remove_ll));

        root.findViewById(R.id.revoke_tv).performClick();
        confirm();
        await(() -> shown(root, R.id.account_remove_ll));
        assertTrue(shown(root, R.id.account_remove_ll));
        assertFalse(shown(root, R.id.revoke_tv));
    }

    @Test
    public void pendingVerificationAndHostActionReplaceTheWindow() throws Exception {
        Activity activity = launch();
        login();
        View root = showUserCenter(activity);
        // A stored verification status of 2 blocks deletion with a toast saying that ID
        // verification must pass first, and no alert opens.
        activity.getSharedPreferences("cg_sdk_storage", Context.MODE_PRIVATE).edit().putInt("verify_idcard_status", 2).commit();
        root.findViewById(R.id.account_remove_ll).performClick();
        assertEquals("需等待实名认证核验成功后才可注销账户", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With status 1 the click goes on to the host's action, if one is set, instead of the
        // SDK's confirmation alert.
        activity.getSharedPreferences("cg_sdk_storage", Context.MODE_PRIVATE).edit().putInt("verify_idcard_status", 1).commit();
        boolean[] ran = {false};
        CGRemoveAccountManager.getInstance().onClickUserCenterDeleteAction = () -> ran[0] = true;
        try {
            root.findViewById(R.id.account_remove_ll).performClick();
        } finally {
            // The manager is a singleton, so the action is cleared in finally; otherwise it would
            // leak into later tests.
            CGRemoveAccountManager.getInstance().onClickUserCenterDeleteAction = null;
        }
        assertTrue(ran[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deletionSwitchedOffHidesEntryAndLink() throws Exception {
        Activity activity = launch();
        login();
        boolean[] pending = {false};
        // The account is first put into pending deletion on the server, so the revoke link would
        // otherwise be eligible to show.
        CGAccountCN.getInstance().requestAccountDeletion((data, error) -> pending[0] = error == null);
        await(() -> pending[0]);
        // Re-initializing with enable_account_deletion false hides both the entry and the revoke
        // link, even while show_delete_account_entry is true.
        CGAccountCN.getInstance().initialize(new JSONObject().put("account_server_url", "http://127.0.0.1:18480/account")
                .put("enable_account_deletion", false).put("show_delete_account_entry", true));
        View root = showUserCenter(activity);
        assertFalse(shown(root, R.id.account_remove_ll));
        assertFalse(shown(root, R.id.revoke_tv));
    }
}

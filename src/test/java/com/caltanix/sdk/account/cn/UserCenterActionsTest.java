/*
 * Exercises the user center's buttons: the privacy page, TapTap and phone binding, and logout
 * prompts for accounts with and without bindings. It also covers an empty phone entry, a login
 * type that is not configured, and the close button. Dialog contents are read from the latest
 * dialog's content view. Switching the stored device id makes the server log in a different
 * account under the window that is already open.
 */
package com.caltanix.sdk.account.cn;

import static com.caltanix.sdk.account.cn.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.account.cn.views.WindowManagerCN;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.da.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActionsTest extends AccountTests {
    /**
     * The dialog's own view is the first child of the platform content frame.
     */
    private static ViewGroup latestDialogContent() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The bind form's first child is the number field and its second is the submit button; settle
     * lets the bind request come back.
     */
    private static void bindPhone(String mobile) throws InterruptedException {
        ViewGroup form = latestDialogContent();
        ((EditText) form.getChildAt(0)).setText(mobile);
        form.getChildAt(1).performClick();
        settle();
    }

    /**
     * Logs in again and reloads the open windows, so the user center shows the new account without
     * being reopened.
     */
    private static void reloadAfterLogin() throws InterruptedException {
        login();
        WindowManagerCN.getInstance().reloadWindows();
        settle();
    }

    @Test
    public void pagesBindTapTapAndPhoneThenLogout() throws Exception {
        Activity activity = launch();
        login();
        View root = showUserCenter(activity);
        // The privacy link opens the protocol URL through a WebView dialog.
        root.findViewById(R.id.privacy_pro_ll).performClick();
        WebView page = (WebView) latestDialogContent();
        assertEquals(CGAccountCN.ACCOUNT_USER_PRIVACY_PROTOCOL_URL, shadowOf(page).getLastLoadedUrl());

        root.findViewById(R.id.bind_tap_tv).performClick();
        settle();
        // The bound TapTap name is cut to its first four characters, then "..." and the bound
        // marker, and the bind link hides.
        assertTrue(text(root, R.id.tap_name_tv).matches("TapT\\.\\.\\.\\(已绑定\\)"));
        assertFalse(shown(root, R.id.bind_tap_tv));

        root.findViewById(R.id.bind_tv).performClick();
        Dialog bindDialog = ShadowDialog.getLatestDialog();
        // A valid eleven-digit number closes the bind dialog and shows masked: 13812345678 becomes
        // 138****5678.
        bindPhone("13812345678");
        assertFalse(bindDialog.isShowing());
        assertEquals("138****5678", text(root, R.id.phone_tv));
        assertFalse(shown(root, R.id.bind_tv));

        // Another account logs in under the open window: its reload shows that account's rows and
        // prompt; then the first account logs in again.
        String device = LocalStorageUtils.retrieve(activity, "account_device_id", null);
        LocalStorageUtils.store(activity, "account_device_id", "another-device");
        reloadAfterLogin();
        assertTrue(shown(root, R.id.bind_tap_tv) && shown(root, R.id.bind_tv));
        root.findViewById(R.id.logout_tv).performClick();
        // For an account with no bindings the white button is logout, so clicking green leaves the
        // player logged in.
        assertEquals("退出登录", text(latestDialogContent(), R.id.withe_button));
        latestDialogContent().findViewById(R.id.green_button).performClick();
        // Restoring the saved device id logs the first, bound account back in.
        LocalStorageUtils.store(activity, "account_device_id", device);
        reloadAfterLogin();

        root.findViewById(R.id.logout_tv).performClick();
        // With bindings the warning says the account is bound and green becomes logout; clicking
        // it clears the user id and fpid and removes the window.
        assertTrue(text(latestDialogContent(), R.id.warning_tx).contains("已绑定"));
        assertEquals("退出登录", text(latestDialogContent(), R.id.green_button));
        latestDialogContent().findViewById(R.id.green_button).performClick();
        assertEquals("", ContextConstantUtils.getUserId());
        assertNull(CGSessionCN.getInstance().getFpid());
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void unboundPromptEmptyPhoneUnconfiguredTypeAndClose() throws Exception {
        Activity activity = launch();
        String fpid = login().getString("fpid");
        View root = showUserCenter(activity);

        root.findViewById(R.id.logout_tv).performClick();
        ViewGroup prompt = latestDialogContent();
        assertEquals("退出登录", text(prompt, R.id.withe_button));
        Spanned warning = (Spanned) ((TextView) prompt.findViewById(R.id.warning_tx)).getText();
        // The unbound prompt colors part of its warning; only the color of the first span is
        // checked.
        assertEquals(0xffe64340, warning.getSpans(0, warning.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        prompt.findViewById(R.id.green_button).performClick();
        // The green button here keeps the session: the user id is still the login's fpid.
        assertEquals(fpid, ContextConstantUtils.getUserId());

        root.findViewById(R.id.bind_tv).performClick();
        // An empty number gives a toast, and the dialog stays open with no mobile saved.
        bindPhone("");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", CGSessionCN.getInstance().getMobile());

        root.findViewById(R.id.bind_wx_tv).performClick();
        // WeChat is listed but has no binding config, so its bind link only gives a toast.
        assertEquals("绑定异常，缺少配置参数", ShadowToast.getTextOfLatestToast());

        // Closing removes the window and gives back the activity's full alpha and its
        // adjust-resize input mode.
        root.findViewById(R.id.com_funplus_sdk_account_close_button).performClick();
        assertFalse(root.isAttachedToWindow());
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertEquals(1f, lp.alpha, 0.001f);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, lp.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }
}

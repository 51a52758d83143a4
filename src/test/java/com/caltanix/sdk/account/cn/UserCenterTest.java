/*
 * Checks what the user center shows after login: which rows appear by default, how the type list
 * and the hide_uid_layout setting hide rows, and how bound names and phone numbers are formatted.
 * The user center is reopened after each change so that it is rebuilt from the current settings.
 */
package com.caltanix.sdk.account.cn;

import static com.caltanix.sdk.account.cn.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.account.cn.views.DDUserCenterWindow;
import com.da.china.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountTests {
    @Test
    public void guestLoginThenUserCenterShowsTheAccount() throws Exception {
        Activity activity = launch();
        String fpid = login().getString("fpid");
        assertEquals(fpid, ContextConstantUtils.getUserId());

        View root = showUserCenter(activity);
        // The player code row shows the fpid that the login returned.
        assertEquals(fpid, text(root, R.id.player_code_tv));
        for (int id : new int[]{R.id.player_phone_ll, R.id.bind_tv, R.id.player_tap_ll, R.id.bind_tap_tv,
                R.id.player_wechat_ll, R.id.bind_wx_tv, R.id.third_party_bind_info_title, R.id.logout_tv,
                R.id.account_remove_ll}) {
            assertTrue(shown(root, id));
        }
        // QQ and Douyin rows stay hidden by default, and the revoke link hides while no deletion
        // is pending.
        for (int id : new int[]{R.id.player_qq_ll, R.id.player_douyin_ll, R.id.revoke_tv}) {
            assertFalse(shown(root, id));
        }
        // The activity window is dimmed to 0.4 alpha while the user center is open; closing it
        // restores 1.
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void typeListAndSettingsHideRows() throws Exception {
        Activity activity = launch();
        // Only the listed login types get rows, so TapTap hides while WeChat stays and the code
        // row does not depend on the list.
        CGDataControl.setTypeList(List.of("mobile", "wechat"));
        View root = showUserCenter(activity);
        assertFalse(shown(root, R.id.player_tap_ll));
        assertTrue(shown(root, R.id.player_wechat_ll));
        assertTrue(shown(root, R.id.player_code_ll));

        CGDataControl.setTypeList(List.of("mobile"));
        // With only mobile in the list the third-party title and block hide, and hide_uid_layout
        // hides the player code row.
        CGAccountCN.getInstance().initialize(new JSONObject().put("account_server_url", "http://127.0.0.1:18480/account")
                .put("hide_uid_layout", true));
        root = showUserCenter(activity);
        assertTrue(shown(root, R.id.player_phone_ll));
        assertFalse(shown(root, R.id.third_party_bind_info_title));
        assertFalse(shown(root, R.id.third_party_bind_info_ll));
        assertFalse(shown(root, R.id.player_code_ll));
    }

    @Test
    public void namesAreCutAndPhonesMasked() throws Exception {
        // Names of up to five characters are kept whole; "abcdef" is cut to "abcd" plus "...", and
        // then the bound marker follows.
        assertEquals("abcde(已绑定)", DDUserCenterWindow.truncateString("abcde"));
        assertEquals("abcd...(已绑定)", DDUserCenterWindow.truncateString("abcdef"));

        Activity activity = launch();
        login();
        // An eleven-digit number is masked, while the seven-digit "5551234" is shown as it is.
        bindMobile("13812345678");
        assertEquals("138****5678", text(showUserCenter(activity), R.id.phone_tv));
        bindMobile("5551234");
        assertEquals("5551234", text(showUserCenter(activity), R.id.phone_tv));
    }

    /**
     * Binds through the API rather than the form and waits until the callback reports no error.
     */
    private static void bindMobile(String mobile) throws InterruptedException {
        boolean[] done = {false};
        CGAccountCN.getInstance().bindMobile(mobile, (data, error) -> done[0] = error == null);
        await(() -> done[0]);
    }
}

/*
 * A popup user center for the Chinese account flow, which shows the player code, the phone
 * binding, four social bindings and the account-removal entries. The constructor inflates the
 * layout, dims the host activity and wires every click handler. reload() fills the rows through
 * initDate and then asks the account service for the removal status, which re-toggles the delete
 * and revoke entries. initDate and setSocialVisibility set the mobile and hasSocialStatus fields,
 * and the logout prompt reads them. Because of that, reload must run before the logout prompt, or
 * the prompt treats the account as unbound.
 */
package com.caltanix.sdk.account.cn.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.ViewAnnotation.ViewBindId;
import com.caltanix.sdk.account.CGAccountType;
import com.caltanix.sdk.account.bean.CGSUserCenterConfig;
import com.caltanix.sdk.account.cn.CGAccountCN;
import com.caltanix.sdk.account.cn.CGSessionCN;
import com.caltanix.sdk.account.cn.Utils.DialogId;
import com.caltanix.sdk.account.cn.Utils.DialogUtil;
import com.caltanix.sdk.account.cn.view.BindMobileDialog;
import com.caltanix.sdk.account.removal.CGAccountRemoveGeneralStatus;
import com.caltanix.sdk.account.removal.CGRemovalAccountDialogUtils;
import com.caltanix.sdk.account.removal.global.CGRemoveAccountManager;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.ResourceUtils;
import com.caltanix.sdk.utils.StringUtils;
import com.caltanix.sdk.utils.SystemUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DDUserCenterWindow extends BaseWindow {

    /**
     * Shown in place of the delete-account entry whenever the removal status is not Normal, and
     * opens the revoke view.
     */
    @ViewBindId(id = "revoke_tv")
    private TextView revoke_tv;
    @ViewBindId(id = "com_funplus_sdk_account_close_button")
    public ImageButton mCloseBt;
    @ViewBindId(id = "player_code_ll")
    private LinearLayout playerIdLayout;
    @ViewBindId(id = "bind_info_ll")
    private LinearLayout bind_info_ll;
    @ViewBindId(id = "third_party_bind_info_ll")
    private LinearLayout third_party_bind_info_ll;

    @ViewBindId(id = "player_phone_ll")
    private LinearLayout player_phone_ll;
    @ViewBindId(id = "player_wechat_ll")
    private LinearLayout player_wechat_ll;
    @ViewBindId(id = "player_qq_ll")
    private LinearLayout player_qq_ll;
    @ViewBindId(id = "player_tap_ll")
    private LinearLayout player_tap_ll;
    @ViewBindId(id = "player_douyin_ll")
    private LinearLayout player_douyin_ll;

    @ViewBindId(id = "player_phone_line")
    private View player_phone_line;
    @ViewBindId(id = "player_qq_line")
    private View player_qq_line;
    @ViewBindId(id = "player_tap_line")
    private View player_tap_line;
    @ViewBindId(id = "player_douyin_line")
    private View player_douyin_line;
    @ViewBindId(id = "account_remove_ll")
    private LinearLayout account_remove_ll;
    @ViewBindId(id = "line_remove")
    private View line_remove;

    @ViewBindId(id = "player_code_tv")
    private TextView player_code_tv;
    @ViewBindId(id = "phone_tv")
    private TextView phone_tv;
    @ViewBindId(id = "wechat_name_tv")
    private TextView wechat_name_tv;
    @ViewBindId(id = "qq_name_tv")
    private TextView qq_name_tv;
    @ViewBindId(id = "tap_name_tv")
    private TextView tap_name_tv;
    @ViewBindId(id = "douyin_name_tv")
    private TextView douyin_name_tv;

    @ViewBindId(id = "user_server_pro_ll")
    private LinearLayout user_server_pro_ll;
    @ViewBindId(id = "privacy_pro_ll")
    private LinearLayout privacy_pro_ll;
    @ViewBindId(id = "logout_tv")
    private TextView logout_tv;
    @ViewBindId(id = "third_party_bind_info_title")
    private TextView third_party_bind_info_title;

    // 绑定/更换
    @ViewBindId(id = "bind_tv")
    private TextView bind_tv;
    /**
     * Phone number copied from the session by initDate; null or empty means no phone is bound,
     * which the logout prompt uses to choose its warning.
     */
    private String mobile;
    @ViewBindId(id = "bind_wx_tv")
    private TextView weChatBindTv;
    @ViewBindId(id = "bind_qq_tv")
    private TextView qqBindTv;
    @ViewBindId(id = "bind_tap_tv")
    private TextView tapTapBindTv;
    @ViewBindId(id = "bind_douyin_tv")
    private TextView douyinBindTv;
    /**
     * Bind-detail entries from CGDataControl; initDate matches each one by prefix against a social
     * platform string.
     */
    private List<String> platformids;
    /**
     * True once any bind entry matched a known social platform in the last initDate pass; it is
     * reset at the start of each pass.
     */
    private boolean hasSocialStatus;

    public DDUserCenterWindow() {
        // Inflates through the current activity's base context, so a current activity must exist
        // when this window is built.
        super(((LayoutInflater) ContextConstantUtils.getCurrentActivity().getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtils.getLayoutId(ContextConstantUtils.getCurrentActivity().getBaseContext(), "dd_account_user_center_cn"), null), WindowId.DDUserCenter);

        // Dims the host activity to 0.4 alpha while the window is open; the dismiss listener
        // restores it to 1.
        WindowManager.LayoutParams lp = ContextConstantUtils.getCurrentActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        ContextConstantUtils.getCurrentActivity().getWindow().setAttributes(lp);
        // The annotated fields are used right after super, so this relies on them being populated
        // by then.
        mCloseBt.setVisibility(View.VISIBLE);
        // Uses whatever removal status is cached at construction; reload refreshes it once the
        // account info request succeeds.
        showRemoveAccountView();
        if (CGAccountCN.getInstance().hideUidLayout()) {
            playerIdLayout.setVisibility(View.GONE);
        }

        // Only ever switched on here; otherwise the visibility from the layout stands.
        if (CGAccountCN.getInstance().isEnableLogoutInUserCenter()) {
            logout_tv.setVisibility(View.VISIBLE);
        }

        //用户协议
        user_server_pro_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.showWebViewDialog(ContextConstantUtils.getCurrentActivity(), CGAccountCN.ACCOUNT_USER_SERVER_PROTOCOL_URL);
            }
        });
        //隐私政策
        privacy_pro_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.showWebViewDialog(ContextConstantUtils.getCurrentActivity(), CGAccountCN.ACCOUNT_USER_PRIVACY_PROTOCOL_URL);
            }
        });

        // The two dialog buttons swap roles by binding state, so that the logout action sits on
        // the white button when nothing is bound and on the green button otherwise.
        logout_tv.setOnClickListener(new View.OnClickListener() {    // 退出
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(ContextConstantUtils.getCurrentActivity()).inflate(ResourceUtils.getLayoutId(ContextConstantUtils.getCurrentActivity(), "dd_login_out_dialog"), null);
                TextView withe_button = dialogView.findViewById(ResourceUtils.getId(ContextConstantUtils.getCurrentActivity(), "withe_button"));
                TextView green_button = dialogView.findViewById(ResourceUtils.getId(ContextConstantUtils.getCurrentActivity(), "green_button"));
                TextView warning_tx = dialogView.findViewById(ResourceUtils.getId(ContextConstantUtils.getCurrentActivity(), "warning_tx"));
                String content_msg = "";
                // Example: with mobile empty and no social binding, white reads "退出登录" and passes
                // true, while green passes false. With a phone bound, white is cancel and passes
                // false, while green passes true.
                if (TextUtils.isEmpty(mobile) && !hasSocialStatus) {
                    withe_button.setText("退出登录");
                    green_button.setText("取消");
                    content_msg = "<font color=#e64340>当前账户未绑定手机号或其他账号，<br>退出登录后当前游戏进度有可能丢失。</font>";
                } else {
                    withe_button.setText("取消");
                    green_button.setText("退出登录");
                    content_msg = "当前账户已绑定手机号或其他账号，<br>退出登录后当前游戏进度将被保存。";
                }
                // The message contains a font color tag and a br, so it goes through Html.fromHtml
                // instead of plain setText.
                warning_tx.setText(Html.fromHtml(content_msg));
                Dialog dialog = DialogUtil.buildNoNavigationDialog(ContextConstantUtils.getCurrentActivity(), dialogView);
                dialog.show();
                withe_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The condition is re-evaluated from the fields at click time, so the flag
                        // is true exactly when this button is the logout button.
                        logOutTipClick(TextUtils.isEmpty(mobile) && !hasSocialStatus);
                    }
                });
                green_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        logOutTipClick(!TextUtils.isEmpty(mobile) || hasSocialStatus);
                    }
                });
            }
        });

        bind_tv.setOnClickListener(new View.OnClickListener() {    //手机号绑定和更换
            @Override
            public void onClick(View v) {
                // Opens the phone bind/change dialog full screen, centered, not cancelable by
                // outside touch, and registered with WindowManagerCN under DialogId.BindPhone.
                BindMobileDialog dialog = new BindMobileDialog(ContextConstantUtils.getCurrentActivity(), ResourceUtils.getStyleId(ContextConstantUtils.getCurrentActivity(), "dd_dialog_fullscreen"));
                dialog.getWindow().setWindowAnimations(ResourceUtils.getStyleId(ContextConstantUtils.getCurrentActivity(), "popwin_anim"));
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams windowAttr = dialog.getWindow().getAttributes();
                windowAttr.gravity = Gravity.CENTER;
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                WindowManagerCN.getInstance().addDialog(DialogId.BindPhone, dialog);
            }
        });

        weChatBindTv.setOnClickListener(new View.OnClickListener() {    //微信绑定和更换
            @Override
            public void onClick(View v) {
                // Binding is refused with a toast unless the type appears in the verifiable social
                // list. The same guard is repeated for QQ, TapTap and Douyin below.
                if (!checkSocialAvailable(CGAccountType.WeChat)) {
                    WindowManagerCN.getInstance().toastMessage("绑定异常，缺少配置参数");
                    return;
                }
                CGAccountCN.getInstance().bind(CGAccountType.WeChat);
            }
        });

        qqBindTv.setOnClickListener(new View.OnClickListener() {    //QQ绑定和更换
            @Override
            public void onClick(View v) {
                if (!checkSocialAvailable(CGAccountType.QQ)) {
                    WindowManagerCN.getInstance().toastMessage("绑定异常，缺少配置参数");
                    return;
                }
                CGAccountCN.getInstance().bind(CGAccountType.QQ);
            }
        });

        tapTapBindTv.setOnClickListener(new View.OnClickListener() {    //TapTap绑定和更换
            @Override
            public void onClick(View v) {
                if (!checkSocialAvailable(CGAccountType.TapTap)) {
                    WindowManagerCN.getInstance().toastMessage("绑定异常，缺少配置参数");
                    return;
                }
                CGAccountCN.getInstance().bind(CGAccountType.TapTap);
            }
        });

        douyinBindTv.setOnClickListener(new View.OnClickListener() {    //抖音绑定和更换
            @Override
            public void onClick(View v) {
                if (!checkSocialAvailable(CGAccountType.DouYin)) {
                    WindowManagerCN.getInstance().toastMessage("绑定异常，缺少配置参数");
                    return;
                }
                CGAccountCN.getInstance().bind(CGAccountType.DouYin);
            }
        });

        mCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queued account jobs run and the close callback fires before the window is
                // dismissed.
                CGAccountCN.getInstance().runJobsInQueue();
                CGAccountCN.getInstance().onCloseUserCenter();
                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {// 恢复变暗的窗口
            @Override
            public void onDismiss() {
                // Undoes the dimming from the constructor and switches the soft input mode back to
                // ADJUST_RESIZE, reversing the ADJUST_PAN set in reload.
                WindowManager.LayoutParams lp = ContextConstantUtils.getCurrentActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                ContextConstantUtils.getCurrentActivity().getWindow().setAttributes(lp);
                ContextConstantUtils.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        account_remove_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored "verify_idcard_status" of 2 blocks removal with a toast, and the value
                // defaults to 0 when nothing is stored. Otherwise a host-registered delete action
                // takes precedence over the built-in continue-delete window.
                if (2 == LocalStorageUtils.retrieveInt(ContextConstantUtils.getActiveContext(),
                            "verify_idcard_status", 0)) {
                    WindowManagerCN.getInstance().toastMessage("需等待实名认证核验成功后才可注销账户");
                } else {
                    if (CGRemoveAccountManager.getInstance().onClickUserCenterDeleteAction != null) {
                        CGRemoveAccountManager.getInstance().onClickUserCenterDeleteAction.onClickUserCenterDeleteAction();
                    } else {
                        WindowManagerCN.getInstance().showContinueDeleteAccountWindow();
                    }
                }
            }
        });

        revoke_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CGRemovalAccountDialogUtils.showRevokeAccountView(true);
            }
        });
    }

    /**
     * 注销按钮点击事件
     */
    private void logOutTipClick(boolean isLeft) {
        // isLeft is true only when the logout button was pressed. The user center is closed first
        // and the account is logged out after it. False does nothing more, because the dialog is
        // already dismissed by the caller.
        if (isLeft) {
            CGAccountCN.getInstance().onCloseUserCenter();
            CGAccountCN.getInstance().logout();
        }
    }

    /**
     * Both the SDK flag and the removal config must allow the entry; a null config hides it.
     */
    private boolean shouldShowDeleteAccountEntry() {
        if (!CGAccountCN.getInstance().enableAccountDeletion) {
            return false;
        }
        CGSUserCenterConfig config = CGRemoveAccountManager.getInstance().getConfig();
        return null != config && config.showDeleteAccountEntry;
    }

    //在用户中心展示注销账户入口
    private void showRemoveAccountView() {
        if (shouldShowDeleteAccountEntry()) {
            //账户注销状态码
            boolean isNormal = CGAccountRemoveGeneralStatus.Normal.equals(CGRemoveAccountManager.removeStatusCodeGeneral);
            int removeEntryVisibility = (isNormal) ? View.VISIBLE : View.GONE;
            int revokeVisibility = (!isNormal) ? View.VISIBLE : View.GONE;

            account_remove_ll.setVisibility(removeEntryVisibility);
            line_remove.setVisibility(removeEntryVisibility);
            revoke_tv.setVisibility(revokeVisibility);
        } else {
            account_remove_ll.setVisibility(View.GONE);
            line_remove.setVisibility(View.GONE);
            revoke_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every row from the session and CGDataControl lists. Visibility comes from the
     * lowercase enum names in the social type list, and bound state comes from the bind detail
     * list.
     */
    private void initDate() {
        CGSessionCN session = CGSessionCN.getInstance();
        List<String> socialList = CGDataControl.getSocialTypeList();
        this.platformids = CGDataControl.getChinaBindDetailList();
        mobile = session.getMobile();
        hasSocialStatus = false;
        if (socialList.contains(CGAccountType.Mobile.name().toLowerCase())) {
            player_phone_ll.setVisibility(View.VISIBLE);
            player_phone_line.setVisibility(View.VISIBLE);
        } else {
            player_phone_ll.setVisibility(View.GONE);
            player_phone_line.setVisibility(View.GONE);
        }
        // The player code shows the session fpid, or an empty string when the fpid is empty.
        player_code_tv.setText(TextUtils.isEmpty(session.getFpid()) ? "" : session.getFpid());
        boolean hasSocial = false;
        // The number appears only when the phone row is enabled and a number exists. Otherwise the
        // bind button takes its place. An 11-character number is passed through
        // StringUtils.changPhoneNumber, and any other length is shown as is.
        if (player_phone_ll.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mobile)) {
            phone_tv.setText(mobile.length() == 11 ? StringUtils.changPhoneNumber(mobile) : mobile);
            phone_tv.setVisibility(View.VISIBLE);
            bind_tv.setVisibility(View.GONE);
            setBoldText(phone_tv, CGAccountType.Mobile);
        } else {
            phone_tv.setVisibility(View.GONE);
            bind_tv.setVisibility(View.VISIBLE);
        }

        if (socialList.contains(CGAccountType.WeChat.name().toLowerCase())) {
            hasSocial = true;
            player_wechat_ll.setVisibility(View.VISIBLE);
        } else {
            player_wechat_ll.setVisibility(View.GONE);
        }

        if (socialList.contains(CGAccountType.QQ.name().toLowerCase())) {
            hasSocial = true;
            player_qq_ll.setVisibility(View.VISIBLE);
            player_qq_line.setVisibility(View.VISIBLE);
        } else {
            player_qq_ll.setVisibility(View.GONE);
            player_qq_line.setVisibility(View.GONE);
        }
        if (socialList.contains(CGAccountType.TapTap.name().toLowerCase())) {
            hasSocial = true;
            player_tap_ll.setVisibility(View.VISIBLE);
            player_tap_line.setVisibility(View.VISIBLE);
        } else {
            player_tap_ll.setVisibility(View.GONE);
            player_tap_line.setVisibility(View.GONE);
        }
        if (socialList.contains(CGAccountType.DouYin.name().toLowerCase())) {
            hasSocial = true;
            player_douyin_ll.setVisibility(View.VISIBLE);
            player_douyin_line.setVisibility(View.VISIBLE);
        } else {
            player_douyin_ll.setVisibility(View.GONE);
            player_douyin_line.setVisibility(View.GONE);
        }
        // The whole third-party section hides when none of the four social types is in the social
        // list.
        if (hasSocial) {
            third_party_bind_info_title.setVisibility(View.VISIBLE);
            third_party_bind_info_ll.setVisibility(View.VISIBLE);
        } else {
            third_party_bind_info_title.setVisibility(View.GONE);
            third_party_bind_info_ll.setVisibility(View.GONE);
        }
        // Map from social platform string to its detail JSON, read from the shared key-value store
        // under "social_detail" with an unchecked cast.
        HashMap<String, JSONObject> bindPlatformMap = (HashMap) ContextConstantUtils.getNormalKV("social_detail");
        // Each row starts unbound; the bind entries below fill the bound ones.
        for (TextView nameTv : new TextView[]{wechat_name_tv, qq_name_tv, tap_name_tv, douyin_name_tv}) {
            nameTv.setVisibility(View.GONE);
        }
        for (TextView bindTv : new TextView[]{weChatBindTv, qqBindTv, tapTapBindTv, douyinBindTv}) {
            bindTv.setVisibility(View.VISIBLE);
        }
        // Prefix matching means an entry only has to start with the platform string. Entries that
        // match none of the four are ignored, and a repeated platform simply re-applies the same
        // row.
        for (String item : platformids) {
            if (item.startsWith(CGAccountType.QQ.getSocialPlatform())) {
                setSocialVisibility(player_qq_ll, CGAccountType.QQ, qq_name_tv, qqBindTv, bindPlatformMap);
            } else if (item.startsWith(CGAccountType.TapTap.getSocialPlatform())) {
                setSocialVisibility(player_tap_ll, CGAccountType.TapTap, tap_name_tv, tapTapBindTv, bindPlatformMap);
            } else if (item.startsWith(CGAccountType.WeChat.getSocialPlatform())) {
                setSocialVisibility(player_wechat_ll, CGAccountType.WeChat, wechat_name_tv, weChatBindTv, bindPlatformMap);
            } else if (item.startsWith(CGAccountType.DouYin.getSocialPlatform())) {
                setSocialVisibility(player_douyin_ll, CGAccountType.DouYin, douyin_name_tv, douyinBindTv, bindPlatformMap);
            }
        }
    }

    /**
     * Marks a matched bind entry. When its row is visible, it also replaces the bind button with
     * the truncated nickname.
     */
    private void setSocialVisibility(LinearLayout ll, CGAccountType type, TextView nameTv, TextView bindTv, HashMap<String, JSONObject> bindPlatformMap) {
        // Set for any matching bind entry, even when its row is hidden; initDate clears it first.
        // The logout prompt uses it to decide which warning to show.
        hasSocialStatus = true;
        if (ll.getVisibility() == View.VISIBLE) {
            String name = getSocialName(type, bindPlatformMap);
            nameTv.setText(name);
            nameTv.setVisibility(View.VISIBLE);
            bindTv.setVisibility(View.GONE);
            setBoldText(nameTv, type);
        }
    }

    /**
     * Bolds the value of the account type the current session is logged in with and resets every
     * other type to normal, so rows stay correct across reloads.
     */
    private void setBoldText(TextView tv, CGAccountType accountType) {
        if (accountType.equals(CGSessionCN.getInstance().getAccountType())) {
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void reload() {
        // ADJUST_PAN stays in effect while the window is shown, until the dismiss listener
        // switches back to ADJUST_RESIZE.
        ContextConstantUtils.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initDate();
        // initDate runs synchronously, and only the removal entries wait on this request. On an
        // error, the entries keep the state they had.
        CGAccountCN.getInstance().getAccountInfo(new CGAccountCN.CommonCallBack() {
            @Override
            public void commonCallBack(JSONObject pData, CGError pError) {
                //此接口返回账户注销状态码、请求成功后显示或隐藏"注销账户"入口
                if (pError == null) {
                    CGRemoveAccountManager.getInstance().setCNAccountRemovalStatus(pData);
                    showRemoveAccountView();
                }
            }
        });
    }

    /**
     * Appends the bound marker and shortens long names. Examples: null or "" gives "(已绑定)",
     * "abcde" gives "abcde(已绑定)", and "abcdef" keeps 4 characters and gives "abcd...(已绑定)".
     */
    public static String truncateString(String input) {
        if (TextUtils.isEmpty(input)) {
            return "(已绑定)";
        }
        if (input.length() > 5) {
            return input.substring(0, 4) + "...(已绑定)";
        } else {
            return input + "(已绑定)";
        }
    }

    /**
     * Looks up the nickname in the detail map by platform string, and a missing entry yields "". A
     * missing "nick_name" key makes getString throw, so name stays null. An empty, null or literal
     * "null" name falls back to the session SNS name only for the type the session is logged in
     * with. The result always goes through truncateString.
     */
    private String getSocialName(CGAccountType accountType, HashMap<String, JSONObject> bindPlatformMap) {
        JSONObject object = bindPlatformMap.get(accountType.getSocialPlatform());
        CGSessionCN session = CGSessionCN.getInstance();
        String name = null;
        try {
            name = (object != null) ? object.getString("nick_name") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            if (accountType.equals(session.getAccountType())) {
                name = session.getSnsName();
            }
        }
        return truncateString(name);
    }


    /**
     * Compares the lowercase enum name with CGDataControl's verifiable social list, the same
     * naming used by the social type list in initDate.
     */
    private boolean checkSocialAvailable(CGAccountType socialType) {
        List<String> verifyAbleSocialTypeList = CGDataControl.getVerifiableSocialTypeList();
        return verifyAbleSocialTypeList.contains(socialType.name().toLowerCase());
    }

    /**
     * Always lets the user close this window.
     */
    @Override
    protected boolean canBeClosedByUser() {
        return true;
    }

    @Override
    public void windowFinish() {

    }

    /**
     * Fixed identifier string reported as this window's type.
     */
    @Override
    public String getWindowType() {
        return "DDUserCenterWindow";
    }
}

/*
 * Shows a phone form built in code and binds the entered number to the account. The bind button
 * checks the field and calls CGAccountCN.bindMobile. On success it closes the BindPhone dialog
 * through WindowManagerCN and reloads the windows, so the user center shows the phone; on failure
 * it logs and the dialog stays open.
 */
package com.caltanix.sdk.account.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltanix.sdk.account.cn.CGAccountCN;
import com.caltanix.sdk.account.cn.Utils.DialogId;
import com.caltanix.sdk.account.cn.views.WindowManagerCN;
import com.caltanix.sdk.utils.LogUtil;

/**
 * A phone field and a bind button: binds the phone to the account and reloads the user center.
 */
public class BindMobileDialog extends Dialog {

    public BindMobileDialog(Context context, int themeResId) {
        super(context, themeResId);
        EditText phoneEt = new EditText(context);
        // TYPE_CLASS_PHONE only brings up a phone keypad; nothing here checks the number's format.
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setHint("请输入手机号");
        Button bindBt = new Button(context);
        bindBt.setText("绑定");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The field is added before the button; StartExample reads child 0 as the field and child
        // 1 as the button, so this order must stay.
        layout.addView(phoneEt);
        layout.addView(bindBt);
        setContentView(layout);

        bindBt.setOnClickListener(v -> {
            // trim makes input of only spaces count as empty and sends the number without
            // surrounding spaces.
            String mobile = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                // Nothing is sent for an empty field; the hint text is shown again as a toast.
                WindowManagerCN.getInstance().toastMessage("请输入手机号");
                return;
            }
            CGAccountCN.getInstance().bindMobile(mobile, (data, error) -> {
                if (error == null) {
                    // Closes the dialog through the key WindowManagerCN keeps it under, then
                    // reloads the windows so the user center shows the new phone.
                    WindowManagerCN.getInstance().dismissDialog(DialogId.BindPhone);
                    WindowManagerCN.getInstance().reloadWindows();
                } else {
                    // The dialog stays open with the typed number, so the player can try again;
                    // only the log shows why it failed.
                    LogUtil.terminal(LogUtil.LogType.e, null, "BindMobileDialog", "bind mobile fail: " + error.toJsonString());
                }
            });
        });
    }
}

// Stand-in for the TapTap SDK (a sign-in service), written for this project from how the SDK is
// called here.
// There is no TapTap service here: after TapTapSdk.init a login signs in a local account of this
// device for the client id, with a fresh token.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapSdkOptions options = TapTapSdk.getOptions();
        if (options == null) {
            callback.onFail(new TapTapException("TapTapSdk.init has not been called"));
            return;
        }
        // Ignores the scopes and opens no TapTap authorization, unlike TapTap: the open id is
        // fixed by the client id, and each call gets a random token.
        String openId = UUID.nameUUIDFromBytes(options.getClientId().getBytes(StandardCharsets.UTF_8)).toString();
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        StringBuilder macKey = new StringBuilder();
        for (byte b : key) {
            macKey.append(String.format("%02x", b));
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), macKey.toString());
        currentAccount = new TapTapAccount(openId, "TapTap " + openId.substring(0, 8), "", "", token);
        callback.onSuccess(currentAccount);
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void logout() {
        currentAccount = null;
    }
}

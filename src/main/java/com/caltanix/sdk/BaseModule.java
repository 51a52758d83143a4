/*
 * Defines the contract every SDK module follows. CGSdk calls initialize once with the module's
 * section of the settings, then forwards lifecycle events, activity results, logins and tracking
 * events through the hooks. The hooks do nothing by default, so a module overrides only the ones
 * it uses. getHelper lets a module reach an adapter's singleton by reflection from two names.
 */
package com.caltanix.sdk;

import android.content.Intent;

import com.caltanix.sdk.utils.ReflectionUtils;

import org.json.JSONObject;

/**
 * A module of the SDK. CGSdk initializes each module with its section of the settings and hands
 * it the lifecycle, login and tracking calls.
 */
public abstract class BaseModule {

    /**
     * Stays false until a subclass's initialize finishes. CGAccountCN sets it as its last step, so
     * an initialize that throws leaves it false.
     */
    protected boolean moduleInitialized = false;

    public abstract void initialize(JSONObject config) throws Exception;

    /**
     * The helper singleton of an adapter type: "alipay" in module "payment" resolves to
     * com.caltanix.sdk.payment.alipay.CGAlipayHelper.getInstance().
     */
    protected static Object getHelper(String module, String type) throws Exception {
        // Only the first letter of type is upper-cased and the rest is kept as written, so "topon"
        // in "advertising" gives com.caltanix.sdk.advertising.topon.CGToponHelper. An empty type
        // throws from charAt(0).
        String path = String.format("com.caltanix.sdk.%s.%s.CG%c%sHelper", module, type, Character.toUpperCase(type.charAt(0)), type.substring(1));
        return ReflectionUtils.invokeStaticMethod(path, "getInstance", null);
    }

    public boolean isModuleInitialized() {
        return moduleInitialized;
    }

    public boolean isHelperEnabled(String helperName) {
        // Answers false for every name; only a module that overrides it reports an enabled helper.
        return false;
    }

    public void onPause() { }

    public void onResume() { }

    public void onDestroy() { }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) { }

    public void onUserLogin(String playerId) { }

    public void onTraceData(String eventName, JSONObject params, int whichDataChannel) { }

    public void onSocialLogin(String socialType, CGCallback callback) { }

    public void onSocialUserUpdate(String socialType, CGCallback callback) { }
}

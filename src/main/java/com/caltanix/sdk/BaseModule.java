package com.caltanix.sdk;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A module of the SDK. CGSdk initializes each module with its section of the settings and hands
 * it the lifecycle, login and tracking calls.
 */
public abstract class BaseModule {

    protected boolean moduleInitialized = false;

    public abstract void initialize(JSONObject config) throws Exception;

    public boolean isModuleInitialized() {
        return moduleInitialized;
    }

    public boolean isHelperEnabled(String helperName) {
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

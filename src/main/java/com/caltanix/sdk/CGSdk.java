/*
 * Starts the SDK from the game's activity and then acts as the hub between the activity and the
 * modules. onCreate must run first. It records the activity, copies the settings' params into
 * ContextConstantUtils and initializes each module with the section under its key. After that,
 * activity results and logins go to every module in the fixed registration order, and getModules
 * hands the same modules to CGDataControl for tracking.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltanix.sdk.account.cn.CGAccountCN;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.payment.CGPayment;
import com.caltanix.sdk.social.CGSocial;
import com.caltanix.sdk.utils.LogUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts the SDK from the game's activity: reads the settings and initializes each module with
 * its section, then hands on the activity's results and the logins to every module.
 */
public class CGSdk {
    private static final String LOG_TAG = "CGSdk";
    private static final String CONFIG_FILE = "dd_sdk_config.json";

    /** Each module under the name of its section in the settings. */
    private static final Map<String, BaseModule> modules = new LinkedHashMap<>();

    static {
        modules.put("social", CGSocial.getInstance());
        modules.put("payment", CGPayment.getInstance());
        modules.put("advertising", CGAdvertising.getInstance());
        modules.put("account", CGAccountCN.getInstance());
    }

    /**
     * Returns a fresh copy on each call, so callers can't add or remove modules.
     */
    public static List<BaseModule> getModules() {
        return new ArrayList<>(modules.values());
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Set before any module starts, since CGAccountCN.initialize builds its request queue from
        // the active context.
        ContextConstantUtils.setCurrentActivity(activity);
        JSONObject config;
        try (InputStream is = activity.getAssets().open(CONFIG_FILE)) {
            config = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject params = config.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns a non-string value into its text, so a numeric param 5 is
                    // stored as "5".
                    ContextConstantUtils.setConfigParams(key, params.getString(key));
                }
            }
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "read " + CONFIG_FILE + " fail: " + e.getMessage());
            // A missing or unreadable settings file leaves every module uninitialized, though the
            // activity stays recorded.
            return;
        }
        // A module that fails is logged and skipped, so the others still start.
        for (Map.Entry<String, BaseModule> module : modules.entrySet()) {
            try {
                // getJSONObject throws when a section is missing or is not an object, which skips
                // only that module.
                module.getValue().initialize(config.getJSONObject(module.getKey()));
            } catch (Exception e) {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG,
                        module.getKey() + " module init fail: " + e.getMessage());
            }
        }
    }

    /**
     * The activity argument is not passed on; modules get only the codes and the intent.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only logs the request code; no module is told.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "onRequestPermissionsResult " + requestCode);
    }

    /** A login tells every module the player's fpid. */
    public static void onUserLogin(String fpid) {
        for (BaseModule module : modules.values()) {
            module.onUserLogin(fpid);
        }
    }
}

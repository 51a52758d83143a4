/*
 * initialize reads the "adapters" array of platform names and lowercases each one. It loads the
 * helper through BaseModule.getHelper and initializes it with the config section under the
 * lowercased name, keeping only helpers that initialize. onUserLogin forwards each login to every
 * kept helper. reportLifeCycleLog writes one rum-typed entry for an ad event.
 */
package com.caltanix.sdk.advertising;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one BaseAdvertisingHelper per ad platform in "adapters" and hands the logins on to them.
 */
public class CGAdvertising extends BaseModule {
    private static final String LOG_TAG = CGAdvertising.class.getSimpleName();
    final private static CGAdvertising instance = new CGAdvertising();

    /**
     * Keyed by the lowercased adapter name; a name listed twice replaces the earlier helper.
     */
    private Map<String, BaseAdvertisingHelper> adHelpers = new HashMap<>();

    public enum CGAdvertisingType { ToponAd }

    public enum CGAdvertisingDuty { RewardAd }

    public static CGAdvertising getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        // A config without "adapters" throws here, before any helper loads and before the module
        // counts as initialized.
        JSONArray adapters = config.getJSONArray("adapters");
        for (int i = 0; i < adapters.length(); i++) {
            // The lowercased name also keys the helper's config section, so "ToponAd" in adapters
            // needs a "toponad" section.
            String type = adapters.getString(i).toLowerCase(Locale.getDefault());
            // A failing helper is logged and skipped so the others still load.
            try {
                BaseAdvertisingHelper helper = (BaseAdvertisingHelper) getHelper("advertising", type);
                helper.initialize(config.getJSONObject(type));
                // put runs only after initialize returns, so a helper that throws is never kept or
                // sent logins.
                adHelpers.put(type, helper);
            } catch (Exception e) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.ADVERTISING_MODULE)
                        .logLevel(CGLog.LogLevel.e)
                        .logs(type + " module init fail, check config again - Exception:" + e).build());
            }
        }
        // Set even when every helper failed or the array was empty.
        moduleInitialized = true;
    }

    @Override
    public void onUserLogin(String playerId) {
        for (BaseAdvertisingHelper helper : adHelpers.values()) {
            helper.onUserLogin(playerId);
        }
    }

    public void reportLifeCycleLog(String tag, String adUnitId, String method, String event, String message) {
        LogUtil.terminal(new CGNormalReportLog.Builder(tag, CGNormalReportLog.ADVERTISING_MODULE)
                .logType(CGLog.LogType.rum)
                .logs(String.format("%s %s adUnitId:%s %s", event, method, adUnitId, message)).build());
    }
}

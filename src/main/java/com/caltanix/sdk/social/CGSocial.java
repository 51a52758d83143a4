/*
 * Acts as the social-login module: initialize reads a JSON config of adapter types, builds one
 * helper per type by reflection, and keeps the helpers that set up without error in socialHelpers,
 * keyed by lowercase type. login, logout and isUserLoggedIn pick a helper by the "social_type"
 * string in a Bundle. Lifecycle, activity-result, user-login and trace events go to every stored
 * helper. The type lists for UI, verification and recommendation are pushed into CGDataControl.
 * isHelperEnabled can only return true after initialize has run to its end, because
 * moduleInitialized is set last.
 */
package com.caltanix.sdk.social;

import android.content.Intent;
import android.os.Bundle;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CGSocial extends BaseModule {
    private static final String LOG_TAG = CGSocial.class.getSimpleName();
    /**
     * Joins the two parts with a dot; initialize logs it next to the module name.
     */
    private static final String SUB_MODULE_VERSION = String.format("%s.%s", "7.1.4.0", 0);
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    final private static CGSocial instance = new CGSocial();


    /**
     * Keys are lowercase adapter types. A helper is stored only after its initialize returned
     * without throwing.
     */
    private Map<String, BaseSocialHelper> socialHelpers = new HashMap<>();

    public static final String SOCIAL_MODULE = "social";
    /**
     * Key read from each helper's own config; when it is absent the type is treated as shown.
     */
    public static final String SHOW_UI = "enable_show_ui";

    public static CGSocial getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(String.format("Module:%s,Version:%s", LOG_TAG, SUB_MODULE_VERSION)).build());

        List<String> socialTypeList = new ArrayList<>();
        List<String> loadTypeList = new ArrayList<>();

        // "adapters_v2" wins when present. If neither key exists, getJSONArray throws, and
        // initialize exits before any helper is built or moduleInitialized is set.
        String key = "adapters";
        if (config.has("adapters_v2")) {
            key = "adapters_v2";
        }
        JSONArray adapters = config.getJSONArray(key);
        for (int i = 0; i < adapters.length(); i++) {
            // Lowercased so the type matches the keys that login, logout and isUserLoggedIn look
            // up after lowercasing their input.
            String type = adapters.getString(i).toLowerCase(Locale.getDefault());
            try {
                // Each type needs a config object under the same lowercase key, for example
                // "taptap": {...}. A missing object throws into the catch, and that type is
                // skipped.
                JSONObject helperConfig = config.getJSONObject(type);
                // The type is added to the shown list before its helper is built, so it stays
                // listed even if getHelper or initialize throws next. loadTypeList gets only types
                // whose helper initialized.
                if (helperConfig.optBoolean(SHOW_UI, true)) {
                    socialTypeList.add(type);
                }
                BaseSocialHelper helperInstance = getHelper(type);
                helperInstance.initialize(helperConfig);
                socialHelpers.put(type, helperInstance);
                loadTypeList.add(type);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                        .logs(type + " module init fail，check config again - Exception:" + e.getMessage()).build());
            }
        }

        // Set even when no helper loaded, in which case the list is empty.
        CGDataControl.setVerifiableSocialTypeList(loadTypeList);
        // These types are added to the shown list without any helper, so they can appear in the UI
        // while isHelperEnabled returns false for them.
        if (config.has("adapters_unloading")) {
            JSONArray unLoadings = config.getJSONArray("adapters_unloading");
            for (int i = 0; i < unLoadings.length(); i++) {
                String type = unLoadings.getString(i).toLowerCase(Locale.getDefault());
                socialTypeList.add(type);
            }
        }

        // Only a non-empty list is pushed; an empty result leaves CGDataControl's type list as it
        // was.
        if (socialTypeList.size() > 0) {
            CGDataControl.setTypeList(socialTypeList);
        }

        //recommend list
        List<String> recommendTypeList = new ArrayList<>();
        if (config.has("recommend_adapters")) {
            JSONArray recommends = config.getJSONArray("recommend_adapters");
            for (int i = 0; i < recommends.length(); i++) {
                recommendTypeList.add(recommends.getString(i).toLowerCase());
            }
            if (recommendTypeList.size() > 0) {
                CGDataControl.setRecommendList(recommendTypeList);
            }
        }

        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs("Enabled helpers: " + socialHelpers.keySet()).build());
        // Reached only when every step above completed; a throw earlier leaves the module marked
        // uninitialized.
        moduleInitialized = true;
    }


    @Override
    public boolean isHelperEnabled(String helperName) {
        // The name is matched exactly, with no lowercasing, so it must already be lowercase to
        // find a helper.
        return isModuleInitialized() && socialHelpers.containsKey(helperName) && socialHelpers.get(helperName).isHelperInitialized();

    }

    /**
     * An unknown type does nothing, and the callback is never called.
     */
    public void login(Bundle params, CGCallback callback) {
        String type = params.getString("social_type").toLowerCase(Locale.getDefault());
        BaseSocialHelper helper = socialHelpers.get(type);
        if (helper != null) {
            helper.login(callback);
        }
    }

    public void logout(Bundle params) {
        String type = params.getString("social_type").toLowerCase(Locale.getDefault());
        BaseSocialHelper helper = socialHelpers.get(type);
        if (helper != null) {
            helper.logout();
        }
    }

    public boolean isUserLoggedIn(Bundle params) {
        String type = params.getString("social_type").toLowerCase(Locale.getDefault());
        BaseSocialHelper helper = socialHelpers.get(type);
        // Returns false for a type with no stored helper.
        return helper != null && helper.isUserLoggedIn();
    }

    /**
     * Resolves the helper class for the given social type by reflection and returns its singleton.
     * */
    private BaseSocialHelper getHelper( String type) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String name = type.toLowerCase(Locale.getDefault());
        // Example: "taptap" resolves to com.caltanix.sdk.social.taptap.CGTaptapHelper. An empty
        // type throws at charAt(0). The class must have a static no-argument getInstance.
        String path = String.format("com.caltanix.sdk.social.%s.CG%c%sHelper", name, Character.toUpperCase(name.charAt(0)), name.substring(1));
        // The null argument list calls the no-argument getInstance. A result that is not a
        // BaseSocialHelper fails the cast, which the catch in initialize also handles.
        return (BaseSocialHelper) ReflectionUtils.invokeStaticMethod(path, "getInstance", null);
    }

    @Override
    public void onPause() {
        // Forwards to every stored helper in HashMap order, so no order between helpers is kept.
        for (String socialType:socialHelpers.keySet()) {
            BaseSocialHelper socialHelper = socialHelpers.get(socialType);
            if (null != socialHelper ) {
                socialHelper.onPause();
            }
        }

    }

    @Override
    public void onResume() {
        for (String socialType:socialHelpers.keySet()) {
            BaseSocialHelper socialHelper = socialHelpers.get(socialType);
            if (null != socialHelper ) {
                socialHelper.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (String socialType:socialHelpers.keySet()) {
            BaseSocialHelper socialHelper = socialHelpers.get(socialType);
            if (null != socialHelper ) {
                socialHelper.onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (String socialType:socialHelpers.keySet()) {
            BaseSocialHelper socialHelper = socialHelpers.get(socialType);
            if (null != socialHelper ) {
                socialHelper.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onUserLogin(String playerId) {
        // Logs the player id, then forwards it to every stored helper.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(SOCIAL_MODULE+ " onUserLogin: " + playerId ).build());
        for (String socialType:socialHelpers.keySet()) {
            BaseSocialHelper socialHelper = socialHelpers.get(socialType);
            if (null != socialHelper ) {
                socialHelper.onUserLogin(playerId);
            }
        }
    }

    @Override
    public void onTraceData(String eventName, JSONObject params, int whichDataChannel) {
        // A null params is logged as "null" and passed on to each helper unchanged.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,SOCIAL_MODULE).logLevel(CGLog.LogLevel.d)
                .logs(String.format(SOCIAL_MODULE+ " onTraceData eventName: %s , params :%s , whichDataChannel:%d", eventName, (params != null ? params.toString() : "null"), whichDataChannel) ).build());
        for (String socialType:socialHelpers.keySet()) {
            BaseSocialHelper socialHelper = socialHelpers.get(socialType);
            if (null != socialHelper ) {
                socialHelper.onTraceData(eventName, params, whichDataChannel);
            }
        }
    }

    @Override
    public void onSocialLogin(String socialType, CGCallback callback) {
        // Unlike login(Bundle), socialType is used as given, so callers must pass the lowercase
        // key.
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            helper.login(callback);
        }
    }

    @Override
    public void onSocialUserUpdate(String socialType, CGCallback callback) {
        BaseSocialHelper helper = socialHelpers.get(socialType);
        if (helper != null) {
            helper.userUpdate(callback);
        }
    }
}

/*
 * Connects the app's advertising layer to the TopOn (AnyThink) SDK through one lazily created
 * shared helper. initialize reads the app id, app key and debug flag from JSON, and starts the SDK
 * once both credentials are known and the module is not yet initialized. Before starting the SDK,
 * it applies pending targeting keywords and switches the optional network adapters on or off. The
 * moduleInitialized flag set by initTopOnSdk gates every showAd, loadAd and isAdLoaded call, which
 * forward to an AdFunction. The delegate stored here is the one ad functions fetch through
 * getDelegate to report load, show and init events.
 */
package com.caltanix.sdk.advertising.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.advertising.AdFunction;
import com.caltanix.sdk.advertising.BaseAdvertisingHelper;
import com.caltanix.sdk.advertising.CGAdDelegate;
import com.caltanix.sdk.advertising.CGAdvertising;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CGToponHelper extends BaseAdvertisingHelper {

    public static final String PLACEMENTID = "placementID";
    private static final String TAG = "ToponHelper";
    private static CGToponHelper instance;
    private final String className = "com.anythink.core.api.ATSDK";
    private String appid;
    private String appkey;
    private boolean isDebug;
    private CGAdDelegate mDelegate;

    private CGToponHelper() {
    }

    /**
     * Creates the single helper on first call; the second null check inside the lock keeps two
     * racing threads from each building one.
     */
    public static CGToponHelper getInstance() {
        if (instance == null) {
            synchronized (CGToponHelper.class) {
                if (instance == null) {
                    instance = new CGToponHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(JSONObject jsonObject) throws JSONException {
        LogUtil.terminal(new CGNormalReportLog
                .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .logs("ToponHelper initAdvertising")
                .build());

        if (jsonObject != null) {
            if (jsonObject.has("app_id")) {
                this.appid = jsonObject.getString("app_id");
            }
            if (jsonObject.has("is_debug_enable")) {
                this.isDebug = jsonObject.getBoolean("is_debug_enable");
                setDebug(isDebug);
            }
            if (jsonObject.has("app_key")) {
                this.appkey = jsonObject.getString("app_key");
            }
            // Keywords and adapter switches go in first because both must be in place before
            // ATSDK.init runs; the SDK is started at most once per successful init.
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey) && !isModuleInitialized()) {
                CGAdvertising.getInstance().reportLifeCycleLog(TAG, "", "initialize", "ad-initialize", "ToponHelper start initialize");
                addKeyWords();
                chinaCompliance();
                initTopOnSdk(appid, appkey);
            }
        }
    }

    /**
     * Pending keywords come from the "ad_topon_keywords" config entry as a JSON object. For
     * example, {"placementID":"p1","level":"5"} sends {level=5} to initPlacementCustomMap for p1,
     * while {"level":"5"} alone goes to the global initCustomMap. loadAd also calls this before
     * every request.
     */
    public void addKeyWords() {
        String keyWords = ContextConstantUtils.getConfigParams("ad_topon_keywords");
        LogUtil.terminal(new CGNormalReportLog
                .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                .logLevel(CGLog.LogLevel.e)
                .logType(CGLog.LogType.rum)
                .logs("reward maxkeywords:" + keyWords)
                .build());
        if (!TextUtils.isEmpty(keyWords)) {
            try {
                Map<String, Object> localMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject(keyWords);
                Iterator<String> iterator = jsonObject.keys();
                String placementID = null;
                // the "placementID" key selects the placement, all other keys are custom values
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String obj = jsonObject.getString(key);
                    if (PLACEMENTID.equals(key)) {
                        placementID = obj;
                    } else {
                        localMap.put(key, obj);
                    }
                }
                // An object holding only placementID leaves the map empty, so nothing is applied
                // and the entry is not cleared.
                if (localMap.size() > 0) {
                    if (!TextUtils.isEmpty(placementID)) {
                        LogUtil.terminal(new CGNormalReportLog
                                .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                                .logLevel(CGLog.LogLevel.e)
                                .logType(CGLog.LogType.rum)
                                .logs("topon initPlacementCustomMap")
                                .build());
                        ATSDK.initPlacementCustomMap(placementID, localMap);
                    } else {
                        LogUtil.terminal(new CGNormalReportLog
                                .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                                .logLevel(CGLog.LogLevel.e)
                                .logType(CGLog.LogType.rum)
                                .logs("topon initCustomMap")
                                .build());
                        ATSDK.initCustomMap(localMap);
                    }
                    // Clearing the entry makes later calls, such as the one before every load,
                    // skip the parse until new keywords are stored. If parsing throws, the entry
                    // is kept and retried next time.
                    ContextConstantUtils.setConfigParams("ad_topon_keywords", "");
                } else {
                    LogUtil.terminal(new CGNormalReportLog
                            .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                            .logLevel(CGLog.LogLevel.e)
                            .logType(CGLog.LogType.rum)
                            .logs("topon setKeywords not run")
                            .build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected CGAdDelegate getDelegate() {
        return this.mDelegate;
    }

    @Override
    public void onUserLogin(String uid) {
        // An empty or null uid leaves the SDK's global custom map untouched.
        if (!TextUtils.isEmpty(uid)) {
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("user_id", uid);
            // The user id goes into the same global custom map that addKeyWords fills when no
            // placement is given.
            ATSDK.initCustomMap(localMap);

            LogUtil.terminal(new CGNormalReportLog
                    .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("ToponHelper initCustomMap, fpid" + uid)
                    .build());
        }
    }

    /**
     * A delegate attached after the SDK has started gets onAdInited at once, so it does not miss
     * the init event that initTopOnSdk fired earlier.
     */
    @Override
    public void setDelegate(CGAdDelegate delegate) {
        this.mDelegate = delegate;
        if (mDelegate != null && isModuleInitialized()) {
            mDelegate.onAdInited(CGAdvertising.CGAdvertisingType.ToponAd);
        }
    }

    // Enables or disables the optional network adapters via reflection; an empty setting counts as enabled.
    private void chinaCompliance() {
        String csjController = ContextConstantUtils.getConfigParams("AD_TOPON_CSJ_CONTROLLER");
        String gdtController = ContextConstantUtils.getConfigParams("AD_TOPON_GDT_CONTROLLER");
        String ksController = ContextConstantUtils.getConfigParams("AD_TOPON_KS_CONTROLLER");
        String sigmobController = ContextConstantUtils.getConfigParams("AD_TOPON_SIGMOB_CONTROLLER");
        csjController = TextUtils.isEmpty(csjController) ? "true" : csjController;
        gdtController = TextUtils.isEmpty(gdtController) ? "true" : gdtController;
        ksController = TextUtils.isEmpty(ksController) ? "true" : ksController;
        sigmobController = TextUtils.isEmpty(sigmobController) ? "true" : sigmobController;

        // Only the exact text "true" enables an adapter, so a stored "TRUE" or "1" disables it,
        // while a missing value became "true" above.
        Boolean enableCsj = "true".equals(csjController);
        Boolean enableGdt = "true".equals(gdtController);
        Boolean enableKs = "true".equals(ksController);
        Boolean enableSigmob = "true".equals(sigmobController);


        // Each adapter class is reached only by name through reflection, so this class has no
        // compile-time dependency on any of the four.
        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.advertising.topon.csj.CGToponCSJUtils", "prepareInitialization",
                new Class[]{Boolean.class}, enableCsj);
        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.advertising.topon.tencent.CGToponTencentUtils", "prepareInitialization",
                new Class[]{Boolean.class}, enableGdt);
        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.advertising.topon.ks.CGToponKSUtils", "prepareInitialization",
                new Class[]{Boolean.class}, enableKs);
        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.advertising.topon.sigmob.CGToponSigmobUtils", "prepareInitialization",
                new Class[]{Boolean.class}, enableSigmob);
    }


    public void setDebug(boolean debug) {
        ATSDK.setNetworkLogDebug(debug);
    }

    @Override
    public void showAd(AdFunction function, String adUnitId) {
        // Before the SDK starts, the request is dropped and only logged; no delegate callback is
        // made.
        if (moduleInitialized) {
            function.showAd(adUnitId);
        } else {
            LogUtil.terminal(new CGNormalReportLog
                    .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("CGToponHelper hasn't init!!!")
                    .build());
        }
    }

    @Override
    public void loadAd(AdFunction function, String adUnitId) {
        if (moduleInitialized) {
            function.loadAd(adUnitId);
        } else {
            LogUtil.terminal(new CGNormalReportLog
                    .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("CGToponHelper hasn't init!!!")
                    .build());
        }
    }

    @Override
    public boolean isAdLoaded(AdFunction function, String adUnitId) {
        if (moduleInitialized) {
            return function.isAdLoaded(adUnitId);
        } else {
            LogUtil.terminal(new CGNormalReportLog
                    .Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("CGToponHelper hasn't init!!!")
                    .build());
            // Before init, this reports false instead of asking the ad function.
            return false;
        }
    }

    /**
     * The SDK is started with the current activity; all failures are caught here and reported
     * through the delegate rather than thrown to initialize.
     */
    public void initTopOnSdk(String appid, String appkey) {
        try {
            Activity curActivity = ContextConstantUtils.getCurrentActivity();
            Log.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName());
            ATSDK.integrationChecking(curActivity);
            ATSDK.init(curActivity, appid, appkey);
            // The delegate hears onAdInited before moduleInitialized is set, so a delegate that
            // loads an ad straight from that callback finds the module still uninitialized.
            if (mDelegate != null)
                mDelegate.onAdInited(CGAdvertising.CGAdvertisingType.ToponAd);
            this.moduleInitialized = true;
            // Test device info is requested and logged only when debug was enabled in the init
            // JSON.
            if (this.isDebug) {
                ATSDK.testModeDeviceInfo(ContextConstantUtils.getCurrentActivity(), new DeviceInfoCallback() {
                    @Override
                    public void deviceInfo(String s) {
                        Log.i(TAG, "deviceInfo: " + s);
                    }
                });
            }
            CGAdvertising.getInstance().reportLifeCycleLog(TAG,
                    "", "onSdkInitialized",
                    "ad-initialize-success", "topon initialize success");

        } catch (Exception e) {
            // If init throws, moduleInitialized stays false, so a later initialize call with valid
            // credentials can try again.
            CGError cgError = CGError.SdkNotInstall;
            cgError.setExtra("AD init failed: Topon not initialized");
            if (mDelegate != null)
                mDelegate.onAdInitedFail(cgError);

            LogUtil.terminal(new CGNormalReportLog.Builder(TAG, CGNormalReportLog.ADVERTISING_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("topon advert init fail: " + e.getMessage())
                    .build());
            e.printStackTrace();
        }
    }
}

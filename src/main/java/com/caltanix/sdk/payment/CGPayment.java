/*
 * initialize loads and initializes one helper per lowercased name in "adapters", using the config
 * section of that name, and logs and skips any that throw. Unlike CGAdvertising, it keeps no
 * reference to the helpers. Results reach the game only through sendResultToDelegate, which
 * unpacks its varargs by ResultType and calls the matching delegate method. setDelegate must
 * therefore run before any result is sent.
 */
package com.caltanix.sdk.payment;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one BasePaymentHelper per configured payment type and hands the purchase results to the
 * game's delegate.
 */
public class CGPayment extends BaseModule {
    private static final String LOG_TAG = CGPayment.class.getSimpleName();
    final private static CGPayment instance = new CGPayment();

    public enum ResultType {
        ONCREATEORDERIDCOMPLETE, PURCHASESUCCESS, PURCHASESUCCESSWITHPROVIDERID, PURCHASEFAIL
    }

    /**
     * Null until setDelegate; a result sent while it is null throws NullPointerException.
     */
    private CGPaymentDelegate delegate;

    public static CGPayment getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        JSONArray adapters = config.getJSONArray("adapters");
        for (int i = 0; i < adapters.length(); i++) {
            // The lowercased name picks both the helper and its config section, so "Alipay" needs
            // an "alipay" section.
            String type = adapters.getString(i).toLowerCase(Locale.getDefault());
            // A failure for one type is logged and skipped so the remaining types still load.
            try {
                ((BasePaymentHelper) getHelper("payment", type)).initialize(config.getJSONObject(type));
            } catch (Exception e) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.PAYMENT_MODULE)
                        .logLevel(CGLog.LogLevel.e).logs(type + " helper init fail: " + e).build());
            }
        }
        // Set even if every helper failed; a missing "adapters" array throws before this line
        // instead.
        moduleInitialized = true;
    }

    public void setDelegate(CGPaymentDelegate delegate) {
        this.delegate = delegate;
    }

    public CGPaymentDelegate getDelegate() {
        return delegate;
    }

    /**
     * objs must match the case in count and type. ONCREATEORDERIDCOMPLETE takes productId, orderId
     * and throughCargo, and PURCHASEFAIL takes one CGError. Too few items throw
     * ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
     */
    public void sendResultToDelegate(ResultType result, Object... objs) {
        switch (result) {
            case ONCREATEORDERIDCOMPLETE:
                // For example, (ONCREATEORDERIDCOMPLETE, "p1", "o9", "c") calls
                // onCreateOrderIdComplete("p1", "o9", "c").
                delegate.onCreateOrderIdComplete((String) objs[0], (String) objs[1], (String) objs[2]);
                break;
            case PURCHASESUCCESS:
                delegate.onPurchaseSuccess((String) objs[0], (String) objs[1]);
                break;
            case PURCHASESUCCESSWITHPROVIDERID:
                delegate.onPurchaseSuccessWithProviderId((String) objs[0], (String) objs[1]);
                break;
            case PURCHASEFAIL:
                delegate.onPurchaseFail((CGError) objs[0]);
                break;
        }
    }

    /**
     * The payment domain a domain check picked. No domain check ships in this version, so there
     * is none and the helpers use their configured server URL.
     */
    public String getPaymentUrl() {
        return "";
    }

    /** The first of the checked payment domains; none without a domain check. */
    public String getPaymentFirstDomainUrl() {
        return "";
    }

    /** Asked after a network error; with no other payment domain known, it only logs. */
    public void retryCheckPaymentDomain() {
        // Logs at debug with the rum net type and sends no request.
        LogUtil.terminal(LogUtil.LogType.d, LogUtil.NetLogType.rum, LOG_TAG, "retryCheckPaymentDomain: no other payment domain");
    }
}

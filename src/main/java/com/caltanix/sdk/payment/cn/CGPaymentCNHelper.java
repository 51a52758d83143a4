/*
 * One shared instance serves all China channels. createBaseDateToBiPayment builds a Gson object of
 * product, pay type and current user id. setOrderByReyun writes its order line to the log, and the
 * pay request count lives only in this instance.
 */
package com.caltanix.sdk.payment.cn;

import com.caltanix.sdk.ContextConstantUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

/**
 * What the China payment channels share: the BI payload of a payment, the order report and the
 * WeChat pay request count.
 */
public class CGPaymentCNHelper {
    private static final String LOG_TAG = "CGPaymentCNHelper";
    private static final CGPaymentCNHelper instance = new CGPaymentCNHelper();

    private int wechatPayCount = 0;

    public static CGPaymentCNHelper getInstance() {
        return instance;
    }

    /** A payment that succeeded starts the WeChat pay request count again. */
    public void alipayPaySuccessResetWechatPayCount() {
        wechatPayCount = 0;
    }

    public JsonObject createBaseDateToBiPayment(String productId, String payType) {
        // For example, ("p1", "alipay") gives {"product_id":"p1","pay_type":"alipay","uid":...};
        // Gson keeps a null argument as JSON null.
        JsonObject bi = new JsonObject();
        bi.addProperty("product_id", productId);
        bi.addProperty("pay_type", payType);
        // Read from ContextConstantUtils at call time, so it is the user logged in when the
        // payload is built.
        bi.addProperty("uid", ContextConstantUtils.getUserId());
        return bi;
    }

    /** Reports a created order to the Reyun tracking; without its SDK here, to the log. */
    public void setOrderByReyun(String orderId, String currency, String amount) {
        // Logged at debug with the rum net type; nothing is sent.
        LogUtil.terminal(LogUtil.LogType.d, LogUtil.NetLogType.rum, LOG_TAG,
                String.format("order:%s, currency:%s, amount:%s", orderId, currency, amount));
    }
}

/*
 * Carries an SDK failure as a fixed code and message plus two settable details: extra text and the
 * purchase the error belongs to. toJsonString renders all of it as one JSON string for logs and
 * callbacks. Server and parse failures get fresh instances from createUnKnowError, while fixed
 * failures use the shared constants.
 */
package com.caltanix.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a code, a message and optional details. The named constants are shared
 * instances, so details set on one stay until they are set again.
 */
public class CGError {

    public static final CGError TapTapLoginFailed = new CGError(3301, "TapTap login failed");
    public static final CGError TapTapUserCancel = new CGError(3302, "TapTap login cancelled by user");
    public static final CGError CGUserCancelled = new CGError(1001, "User cancelled");
    public static final CGError UnsuccessfulPaymentResponsedata = new CGError(2101, "Unsuccessful payment response data");
    public static final CGError SdkNotInstall = new CGError(1002, "SDK not installed");

    private final int errCode;
    private final String errMsg;
    private String extra;
    private PaymentError paymentError;

    public CGError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * Always returns a new instance, so details set on it never reach the shared constants.
     */
    public static CGError createUnKnowError(int errCode, String errMsg) {
        return new CGError(errCode, errMsg);
    }

    public int getErrCode() {
        return errCode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public PaymentError getPaymentError() {
        return paymentError;
    }

    public void setPaymentError(PaymentError paymentError) {
        this.paymentError = paymentError;
    }

    /**
     * Null fields are left out, because putOpt skips them and put with a null value removes the
     * key. For example, new CGError(1001, "User cancelled") gives {"errCode":1001,"errMsg":"User
     * cancelled"}.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
            json.putOpt("extra", extra);
            // The purchase's fields sit at the top level beside errCode, not nested in an object.
            if (paymentError != null) {
                json.put("productId", paymentError.productId);
                json.put("throughCargo", paymentError.throughCargo);
                json.putOpt("orderId", paymentError.orderId);
                json.putOpt("originalResponse", paymentError.originalResponse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The purchase an error belongs to; the order id is known once the server made the order.
     */
    public static class PaymentError {
        public final String productId;
        public final String throughCargo;
        public final String orderId;
        /**
         * Unlike the other three fields, it can be set after construction.
         */
        private String originalResponse;

        public PaymentError(String productId, String throughCargo) {
            this(productId, throughCargo, null);
        }

        public PaymentError(String productId, String throughCargo, String orderId) {
            this.productId = productId;
            this.throughCargo = throughCargo;
            this.orderId = orderId;
        }

        public void setOriginalResponse(String originalResponse) {
            this.originalResponse = originalResponse;
        }
    }
}

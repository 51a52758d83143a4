/*
 * Codes group by step: 2102 and 2103 for the order against the payment server, 2201 and 2202 for
 * the Alipay result. A cancel by the user has its own code, apart from a failure.
 */
package com.caltanix.sdk.payment;

import com.caltanix.sdk.CGError;

/**
 * Payment errors; each call makes a new error, so details set on one stay with it.
 */
public class CGPaymentError {

    public static CGError PaymentOrderUrlError() {
        return new CGError(2102, "No payment server url");
    }

    public static CGError PaymentOrderNoExistError() {
        return new CGError(2103, "Payment order id is empty");
    }

    public static CGError AlipayCancel() {
        return new CGError(2201, "Alipay payment cancelled by user");
    }

    public static CGError AlipayPayFailed() {
        return new CGError(2202, "Alipay payment failed");
    }
}

// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which can't be had here. It
// answers unpaid: the user leaves the payment without paying (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) { }

    /** Only a test's own call sets another status, such as 9000 for a paid order. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Pays the signed order string; blocks until the payment ends, so it runs off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Returns the preset status at once, unlike Alipay's PayTask, which runs the payment with
        // the user.
        boolean paid = "9000".equals(resultStatus);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "paid" : "not paid");
        return result;
    }
}

/*
 * Copies three keys out of the raw map once; an absent key leaves its field null.
 */
package com.caltanix.sdk.payment.alipay;

import java.util.Map;

/**
 * The result map that PayTask.payV2 gives back.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // For example, status "s", memo "m" and result "r" give
        // "resultStatus={s};memo={m};result={r}"; a null field prints as null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

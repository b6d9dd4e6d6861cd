// Stand-in for the Alipay SDK, which no registry serves. No payment is made: every payment answers
// "cancelled by the user" (6001) unless a test has set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string and answers with the result map (resultStatus, memo, result).
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid (true) or cancelled (false). */
    public static void setPayAnswer(boolean isPaid) {
        paid = isPaid;
    }

    /** For the server stand-in: whether payments answer paid, as the gateway would tell the app's server. */
    public static boolean payAnswer() {
        return paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户取消");
        // A paid result echoes orderInfo here; Alipay returns its own signed response instead.
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}

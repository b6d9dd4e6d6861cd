package com.ralsavex.model;

import java.util.Map;

/**
 * The result of an Alipay payment: resultStatus "9000" is paid, "8000" is waiting for
 * confirmation; memo explains any other status.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    /**
     * Takes the map that PayTask.payV2 returns.
     */
    public PayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}

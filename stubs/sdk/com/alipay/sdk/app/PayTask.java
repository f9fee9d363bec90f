// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment can be made here, so every order
// comes back unpaid, as Alipay reports a payment the user did not finish (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "payment not done");
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        return "standin";
    }
}

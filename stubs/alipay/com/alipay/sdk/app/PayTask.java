// Stand-in for the Alipay SDK's PayTask (alipaysdk-android 15.8.40 is served, but its pay flow needs the Alipay app or Alipay's servers): replaces the served class; no Alipay here, so a payment stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Nothing takes the order: answered as left unpaid by the payer (resultStatus 6001). */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored; Alipay's payV2 uses them to run the payment.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未安装支付宝, 订单未支付");
        return result;
    }
}

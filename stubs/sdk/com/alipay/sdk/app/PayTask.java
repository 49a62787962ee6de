// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no payment is made and no order is checked.
// Every payment answers unpaid (resultStatus 4000) unless a test has set another answer with
// setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order; the answer is a map {resultStatus ("9000" = paid), result, memo}.
 */
public class PayTask {

	/** The answer of a payment that was not made. */
	public static final String UNPAID = "4000";

	private static volatile String sResultStatus = UNPAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus that payments answer from now on. */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}

	/** Pays orderInfo (the real SDK blocks: call it off the main thread). */
	public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		// orderInfo and isShowPayLoading go unused here; the real payV2 opens Alipay's payment
		// screen for the signed order.
		String status = sResultStatus;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", status);
		result.put("result", "");
		result.put("memo", UNPAID.equals(status) ? "未支付" : "");
		return result;
	}
}

/*
 * Stand-in for Alipay's PayTask (no registry serves the Alipay SDK). No payment is ever made:
 * pay() answers that the user cancelled (resultStatus 6001), so the order stays unpaid. Only a
 * test's own call to setTestResult may give another answer. Only the members this app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * The activity is ignored here; the real PayTask uses it to open Alipay's payment screen.
 */
public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call would (callers run it off the main thread) and returns the
     * answer in the form "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        String result = testResult;
        return result != null ? result : UNPAID;
    }

    /**
     * For tests only: the answer pay() gives from now on; null restores UNPAID.
     */
    public static void setTestResult(String result) {
        testResult = result;
    }
}

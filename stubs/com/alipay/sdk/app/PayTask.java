/*
 * Stand-in for the Alipay SDK's PayTask (billing), which no registry serves.
 * It takes no money: every payment answers unpaid ("6001", cancelled by the user) in the form
 * "resultStatus={…};memo={…};result={…}", unless a test's own call sets another answer with setAnswer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String answer;

    public PayTask(Activity activity) {
    }

    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public String pay(String payInfo, boolean isShowPayLoading) {
        String status = answer != null ? answer : "6001";
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "")
                + "};result={" + payInfo + "}";
    }
}

// Stand-in for the Ping++ payment SDK (a billing service): createPayment starts its payment
// screen, which answers unpaid ("cancel") unless a test's own call sets another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;
    static String answer = "cancel";

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class).putExtra("charge", charge);
        new Handler(Looper.getMainLooper()).post(() -> activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT));
    }

    /** For tests only: the pay_result that the payment screen answers next. */
    public static void answerNextPaymentForTest(String payResult) {
        answer = payResult;
    }
}

// Stand-in for the Ping++ payment screen: answers RESULT_OK with the pay_result it is set to,
// "cancel" (unpaid) unless a test set another, and closes.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", Pingpp.answer));
        Pingpp.answer = "cancel";
        finish();
    }
}

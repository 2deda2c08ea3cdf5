/*
 * Exercises the payment flow against a local backend. doPayMent starts PingPPActivity, which loads
 * the order's total and offered channels and then shows its main container. Tests tap a channel,
 * the offline option or the close image, and count payResultNotification emits in the
 * ReactNativeJS log. Observers in the shared NotificationCenter are cleared before each test, so
 * subscriptions from earlier tests don't receive posts.
 */
package com.solrario.apploader.pingpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.solrario.apploader.JsHost;
import com.solrario.apploader.MainActivity;
import com.solrario.apploader.R;
import com.solrario.apploader.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PingPPTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The default center is one process-wide instance; observers left from earlier tests would
        // receive these posts and change the emit counts.
        NotificationCenter.defaultCenter().observers.clear();
        // Paired with stopBackend, so each test's server frees its port.
        backend = new BackendServer(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private PingPPActivity payOrder(String orderNo, String orderId) throws Exception {
        MainActivity main = JsHost.startApp();
        JsHost.module(PingPPModule.class).doPayMent(backend.getUri(), BackendServer.METHODS_PATH, BackendServer.CHARGE_PATH,
                BackendServer.OFFLINE_PATH, orderNo, orderId, "app-token");
        PingPPActivity pay = Robolectric.buildActivity(PingPPActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Polls until the screen shows its main container, which the assertions need to have been
        // filled.
        JsHost.waitFor(() -> pay.findViewById(R.id.main_container).getVisibility() == View.VISIBLE);
        return pay;
    }

    private static String text(PingPPActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void paySuccessReachesJsOnce() throws Exception {
        payOrder("NO1001", "1001");
        // The same order is opened twice before any post.
        payOrder("NO1001", "1001");
        NotificationCenter.defaultCenter().postNotification("paySuccess", "paySuccess");
        NotificationCenter.defaultCenter().postNotification("paySuccess", "paySuccess");
        // Two screens and two posts still give one emit, so paySuccess reaches JS once however
        // often the module was opened or notified.
        assertEquals(1, JsHost.events("payResultNotification"));
    }

    @Test
    public void showsTheTotalAndOnlyTheOfferedMethods() throws Exception {
        PingPPActivity pay = payOrder("NO1001", "1001");
        // Expected text for order 1001: the total, then each channel label with its discount.
        assertEquals("￥ 128.0", text(pay, R.id.tv_totalamount));
        assertEquals("支付宝优惠(5元)", text(pay, R.id.tv_alipay));
        assertEquals("微信支付优惠(3元)", text(pay, R.id.tv_wechat));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_paydel).getVisibility());

        // Order 1002 offers only Alipay, so the WeChat and offline rows are hidden.
        pay = payOrder("NO1002", "1002");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_alipay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_wechat).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_paydel).getVisibility());
    }

    @Test
    public void pingppAnswerIsPostedAndClosesTheScreen() throws Exception {
        PingPPActivity pay = payOrder("NO1001", "1001");
        IntentForResult started = null;
        for (String channel : new String[] {"alipay", "wx"}) {
            pay.findViewById(channel.equals("wx") ? R.id.ll_wechat : R.id.ll_alipay).performClick();
            // Each tap starts the payment screen with a charge for that channel;
            // getNextStartedActivityForResult consumes the start, so after the loop started holds
            // the wx one.
            JsHost.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
            started = shadowOf(pay).getNextStartedActivityForResult();
            assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
            assertTrue(started.intent.getStringExtra("charge").contains("\"channel\":\"" + channel + "\""));
        }

        // Sets the answer the next PaymentActivity returns, so it must come before that activity
        // is built.
        Pingpp.answerNextPaymentForTest("success");
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // Feeding that answer back closes the pay screen and emits one result event.
        shadowOf(pay).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(pay.isFinishing());
        assertEquals(1, JsHost.events("payResultNotification"));
    }

    @Test
    public void offlinePaymentConfirmsOnlyWhenTheOrderOffersIt() throws Exception {
        PingPPActivity pay = payOrder("NO1001", "1001");
        // Offline confirmation closes the screen, toasts 确认成功 and emits once.
        pay.findViewById(R.id.ll_paydel).performClick();
        JsHost.waitFor(pay::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, JsHost.events("payResultNotification"));

        PingPPActivity other = payOrder("NO1002", "1002");
        other.findViewById(R.id.ll_paydel).performClick();
        // For an order without offline payment there is no state change to poll for, so a fixed
        // 1.5 s sleep and an idle give any request time to land before the check that the screen
        // stayed open.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertFalse(other.isFinishing());
    }

    @Test
    public void closeImageClosesTheScreen() throws Exception {
        PingPPActivity pay = payOrder("NO1001", "1001");
        // The close image finishes at once: no looper idle comes before the check.
        pay.findViewById(R.id.img1).performClick();
        assertTrue(pay.isFinishing());
    }
}

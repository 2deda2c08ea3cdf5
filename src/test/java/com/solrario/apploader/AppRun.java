/*
 * Boots the whole app under Robolectric and drives each registered native module by hand, printing
 * what comes back. It starts the backend, places the simulated GPS fix and launches MainActivity.
 * Then it calls the location check, the payment and the chat sign-in in turn, idling the main
 * looper after each so that callbacks posted to the main thread run before their results are read.
 */
package com.solrario.apploader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.solrario.apploader.amap.AmapModule;
import com.solrario.apploader.backend.BackendServer;
import com.solrario.apploader.pingpp.PingPPActivity;
import com.solrario.apploader.pingpp.PingPPModule;
import com.solrario.apploader.rong.module.RongChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The app's start, not a test (the plain test run skips it): mvn -q test -Dtest=AppRun. It starts
 * the backend stand-in, launches MainActivity and, acting as the JS bundle, calls each module.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void start() throws Exception {
        // Passed port 0; the payment call below learns the server's address only through getUri.
        BackendServer backend = new BackendServer(0);
        // Set before the app starts, so a fix already exists when checkLocation runs.
        JsHost.putDeviceAt(39.9087, 116.4599);
        MainActivity main = JsHost.startApp();
        for (NativeModule module : JsHost.reactContext().getNativeModules()) {
            System.out.println("module: " + module.getName());
        }

        JsHost location = new JsHost();
        JsHost.module(AmapModule.class).checkLocation(location);
        // Runs the callbacks posted to the main thread, so the answer is in location.answers
        // before it is printed.
        shadowOf(getMainLooper()).idle();
        System.out.println("AmapModule.checkLocation -> " + location.answers);

        JsHost.module(PingPPModule.class).doPayMent(backend.getUri(), BackendServer.METHODS_PATH, BackendServer.CHARGE_PATH,
                BackendServer.OFFLINE_PATH, "NO1001", "1001", "app-token");
        // doPayMent starts PingPPActivity through MainActivity, but Robolectric only records that
        // start, so the activity is built from the recorded intent and set up here.
        PingPPActivity pay = Robolectric.buildActivity(PingPPActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView total = pay.findViewById(R.id.tv_totalamount);
        // The total is filled asynchronously; waitFor polls until the text view has content or ten
        // seconds pass.
        JsHost.waitFor(() -> total.length() > 0);
        System.out.println("PingPP.doPayMent -> " + pay.getClass().getSimpleName() + " shows " + total.getText() + ", "
                + ((TextView) pay.findViewById(R.id.tv_alipay)).getText() + ", " + ((TextView) pay.findViewById(R.id.tv_wechat)).getText());

        JsHost.module(RongChatActivity.class).initRongChat("demo-user",
                args -> System.out.println("IntentModule.initRongChat -> " + Arrays.toString(args)));
        shadowOf(getMainLooper()).idle();
        // Frees the server's port once every module has been called.
        backend.stop();
    }
}

/*
 * Acts as the JS side for the tests. Static helpers boot MainActivity, fetch native modules from
 * App's current React context, place the simulated device and drain the main looper. They also
 * count emitted events in the ReactNativeJS log. An instance serves as both Promise and Callback
 * and records what a module sends back, so a test can read the answer after idling the looper.
 */
package com.solrario.apploader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.solrario.apploader.rong.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the JS bundle's part in the tests: calls the modules as App registers them. */
public final class JsHost implements Promise, Callback {
    /**
     * Holds resolved values and the first argument of each callback in arrival order, and tests
     * read index 0 as the first answer.
     */
    public final List<Object> answers = new ArrayList<>();
    /**
     * Keeps only the code of the latest reject; message and throwable are dropped, and a later
     * reject overwrites it.
     */
    public String rejectCode;

    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static ReactContext reactContext() {
        return ((App) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public static <T extends NativeModule> T module(Class<T> type) {
        return reactContext().getNativeModule(type);
    }

    /** Runs the main looper until done, giving network threads up to ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. It returns quietly when time runs out, so
        // callers must still assert the outcome.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static long events(String name) {
        // Counts log lines under tag ReactNativeJS that start with "emit [name,", so the name must
        // match up to the comma: events("pay") does not count "payResultNotification".
        return ShadowLog.getLogsForTag("ReactNativeJS").stream().filter(log -> log.msg.startsWith("emit [" + name + ",")).count();
    }

    public static void putDeviceAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Tests that skip this call see location fail, as
        // pickerWithoutPositionToastsLocationFailure expects.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Override
    public void resolve(Object value) {
        answers.add(value);
    }

    @Override
    public void reject(String code, String message) {
        rejectCode = code;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        rejectCode = code;
    }

    @Override
    public void invoke(Object... args) {
        // Keeps only args[0], and a call with no arguments throws ArrayIndexOutOfBoundsException.
        answers.add(args[0]);
    }
}

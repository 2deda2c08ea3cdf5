/*
 * Serves as the Application that owns the single ReactNativeHost, and the packages it returns
 * decide which native modules the JS side, and JsHost in the tests, can look up.
 */
package com.solrario.apploader.rong;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.solrario.apploader.amap.AmapPackage;
import com.solrario.apploader.pingpp.PingPPPackage;
import com.solrario.apploader.rong.module.RongChatPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: registers the address picker, payment and chat packages with React Native.
 */
public class App extends Application implements ReactApplication {
    /**
     * Created together with the Application; JsHost reaches the current React context only through
     * getReactNativeHost, so every module the tests use comes from this field.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // A module whose package is missing here is absent from getNativeModules.
            return Arrays.<ReactPackage>asList(
                new AmapPackage(),
                new PingPPPackage(),
                new RongChatPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}

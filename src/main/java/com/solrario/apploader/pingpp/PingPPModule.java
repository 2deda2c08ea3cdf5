/*
 * Exposes a React Native module whose doPayMent opens PingPPActivity with the server paths, order
 * ids and token. It bridges the activity's paySuccess notification back to JavaScript as a
 * "payResultNotification" device event. Only paySuccess is observed, so the other outcomes the
 * activity posts are not forwarded.
 */
package com.solrario.apploader.pingpp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * RN调用原生模块
 */

public class PingPPModule extends ReactContextBaseJavaModule {
    /**
     * Kept so the observer can reach the JavaScript event emitter.
     */
    ReactContext reactContext;
    NotificationCenter.NotificationCenterObserver observer;

    public PingPPModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Name JavaScript uses to reach this module.
        return "PingPP";
    }

    //此方法用于跳转支付界面
    @ReactMethod
    public void doPayMent(String uri, String payMethodApi, String chargeApi,String offLinePayUrl, String orderNo, String orderId, String token) {
        try{
            Activity currentActivity = getCurrentActivity();
            // Without a current activity no page opens, but the observer below is still
            // registered.
            if(null!=currentActivity){
                // Extra keys must match those PingPPActivity.onCreate reads.
                Intent intent = new Intent(currentActivity, PingPPActivity.class);
                intent.putExtra("uri", uri);
                intent.putExtra("payMethodApi", payMethodApi);
                intent.putExtra("chargeApi", chargeApi);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderId", orderId);
                Log.d("orderId", orderId);
                intent.putExtra("token", token);
                intent.putExtra("offLinePayUrl", offLinePayUrl);
                currentActivity.startActivity(intent);
            }
            // A new observer is made on every call and kept in the field; the one from the
            // previous call is removed first, so only the newest is registered.
            NotificationCenter.defaultCenter().removeObserver(observer, "paySuccess");
            observer = new NotificationCenter.NotificationCenterObserver() {
                @Override
                public void onReceive(String name, Object object) {
                    WritableMap params = Arguments.createMap();
                    // name is the notification name, so JavaScript receives {payResult:
                    // "paySuccess"}.
                    params.putString("payResult", name);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("payResultNotification", params);
                    Log.d("收到消息", "收到消息");
                    // Removes itself after the first delivery, so each doPayMent call emits at
                    // most one event.
                    NotificationCenter.defaultCenter().removeObserver(observer,"paySuccess");
                }
            };
            // 注册通知
            NotificationCenter.defaultCenter().addObserver(observer, "paySuccess");
        } catch (Exception e){
            // Any exception above is rethrown as this error, with its message appended.
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity:"+e.getMessage());
        }

    }
}

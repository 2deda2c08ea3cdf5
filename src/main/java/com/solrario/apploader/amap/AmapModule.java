/*
 * Exposes two promise-based calls to JavaScript through the React Native bridge. selectAmapAddress
 * starts AmapActivity for a result and keeps the promise in mPromise until the activity event
 * listener, registered in the constructor, resolves it with the address extras or rejects it.
 * checkLocation runs a one-off location lookup and settles its own promise with the city and
 * province. Only one address pick can be pending, since a second call overwrites mPromise.
 */
package com.solrario.apploader.amap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AmapModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AmapModule";
    /**
     * Request code for startActivityForResult; results carrying any other code are ignored by the
     * listener.
     */
    private static final int START_AMAP_REQUEST = 1000;
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String E_FAILED_TO_START_AMAPACTIVITY = "E_FAILED_TO_START_AMAPACTIVITY";
    private static final String E_PICKER_CANCELLED = "E_PICKER_CANCELLED";
    /**
     * Promise of the pending address pick; set by selectAmapAddress and cleared once settled.
     */
    private Promise mPromise;
    ReactApplicationContext reactContext;
    private AMapLocationClient mlocationClient;
    public AmapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // The mActivityEventListener field initializer has already run when this body executes, so
        // the listener registered here is not null.
        reactContext.addActivityEventListener(mActivityEventListener);
    }
    
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
            // A RESULT_OK answer resolves the stored promise and any other result rejects it;
            // either way mPromise is cleared.
            if (requestCode == START_AMAP_REQUEST && mPromise != null) {
                if (resultCode == Activity.RESULT_OK) {
                    WritableMap amapPoi = Arguments.createMap();
                    // Keys match the extras AmapActivity.setActivityResult writes, and every value
                    // stays a string, latitude and longitude included.
                    amapPoi.putString("amapProvince", data.getStringExtra("amapProvince"));
                    amapPoi.putString("amapCity", data.getStringExtra("amapCity"));
                    amapPoi.putString("amapCounty", data.getStringExtra("amapCounty"));
                    amapPoi.putString("amapAddress", data.getStringExtra("amapAddress"));
                    amapPoi.putString("amapLatitude", data.getStringExtra("amapLatitude"));
                    amapPoi.putString("amapLongitude", data.getStringExtra("amapLongitude"));

                    Log.i(TAG, "amapProvince" + data.getStringExtra("amapProvince"));
                    Log.i(TAG, "amapCity" + data.getStringExtra("amapCity"));
                    Log.i(TAG, "amapCounty" + data.getStringExtra("amapCounty"));
                    Log.i(TAG, "amapAddress" + data.getStringExtra("amapAddress"));
                    Log.i(TAG, "amapLatitude" + data.getStringExtra("amapLatitude"));
                    Log.i(TAG, "amapLongitude" + data.getStringExtra("amapLongitude"));

                    mPromise.resolve(amapPoi);
                } else {
                    mPromise.reject(E_PICKER_CANCELLED, "Address picker was cancelled");
                }
                mPromise = null;
            }
        }
    };

    @Override
    public String getName() {
        // Returns TAG, so JavaScript sees this module as AmapModule.
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @ReactMethod
    public void selectAmapAddress(Promise promise) {
        Activity activity = getCurrentActivity();
        // Without a current activity there is nothing to start from, so the promise is rejected at
        // once.
        if (activity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
        } else {
            // The promise is stored before starting the activity so the result listener can find
            // it; if starting throws, it is rejected and cleared straight away.
            mPromise = promise;
            try {
                Intent intent = new Intent(activity, AmapActivity.class);
                activity.startActivityForResult(intent, START_AMAP_REQUEST);
            } catch (Exception e) {
                mPromise.reject(E_FAILED_TO_START_AMAPACTIVITY, e);
                mPromise = null;
            }
        }
    }


    @ReactMethod
    public void checkLocation(final Promise promise) {
        System.out.println("checkLocation");
        // Each call creates a new client and overwrites the field; the listener keeps its own
        // client. The promise is settled on the first callback, and the client is then stopped and
        // destroyed.
        final AMapLocationClient client = new AMapLocationClient(reactContext);
        mlocationClient = client;
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
//设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        WritableMap params = Arguments.createMap();
                        // String concatenation turns a null city or province into the text null
                        // instead of a missing value.
                        params.putString("city", "" + aMapLocation.getCity());
                        params.putString("province", "" + aMapLocation.getProvince());
                        promise.resolve(params);
                        client.stopLocation();//停止定位后，本地定位服务并不会被销毁
                        client.onDestroy();
                    } else {
                        // A located result with a non-zero error code rejects with code "-1", and
                        // the client is shut down as on success.
                        promise.reject("-1","err");
                        client.stopLocation();
                        client.onDestroy();
//定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError","location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }else{
                    promise.reject("-1","err");
                }
            }
        });

//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();
    }

}

// Stand-in for AMap's location SDK (a device): startLocation takes the device's last known fix from Android's LocationManager, names its
// province and city after the nearest place of the map data, and delivers it on the main thread,
// again every interval until stopped unless the option asks for one fix; with no fix it delivers
// error 12 and its text.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private boolean started;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        deliver(0);
    }

    private void deliver(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (started && listener != null) {
                started = !option.onceLocationLatest;
                listener.onLocationChanged(locate());
                if (started) {
                    deliver(option.interval);
                }
            }
        }, delay);
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null) {
                Places.Place place = Places.near(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), Double.MAX_VALUE).get(0);
                String city = place.city.isEmpty() ? place.province : place.city;
                return new AMapLocation(fix, place.province, city);
            }
        }
        return new AMapLocation(12, "no location fix on this device");
    }
}

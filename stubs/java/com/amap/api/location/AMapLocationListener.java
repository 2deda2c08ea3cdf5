// Stand-in for AMap's location SDK (a device): gets the fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

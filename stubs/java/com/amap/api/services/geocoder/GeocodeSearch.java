// Stand-in for AMap's search SDK (a web service): a reverse geocode answers the nearest place's province, city and district within the
// query's radius, and an error code when none is that near.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.Places;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final int NO_PLACE_NEAR = 1901;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<Places.Place> near = Places.near(query.point, query.radius);
        RegeocodeResult result = new RegeocodeResult(near.isEmpty() ? null : new RegeocodeAddress(near.get(0)));
        Places.later(() -> listener.onRegeocodeSearched(result, near.isEmpty() ? NO_PLACE_NEAR : Places.SUCCESS));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

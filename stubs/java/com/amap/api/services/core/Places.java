// Stand-in for AMap's search SDK (a web service) and location SDK: the places of amap-places.json that they search, and the main-thread
// delivery of their answers.
package com.amap.api.services.core;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Places {
    public static final int SUCCESS = 1000;
    private static List<Place> places;

    public static class Place {
        public String name, kind, address, province, city, district, adcode, typeCode;
        public double latitude, longitude;

        public LatLonPoint getPoint() {
            return new LatLonPoint(latitude, longitude);
        }

        public String getPoiId() {
            return "B" + adcode + places.indexOf(this);
        }

        public PoiItem toPoiItem() {
            return new PoiItem(getPoiId(), getPoint(), name, address);
        }

        float distanceTo(double lat, double lon) {
            float[] results = new float[1];
            Location.distanceBetween(lat, lon, latitude, longitude, results);
            return results[0];
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                    Places.class.getResourceAsStream("/amap-places.json"), StandardCharsets.UTF_8), Place[].class));
        }
        return places;
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<Place> near(LatLonPoint point, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (place.distanceTo(point.getLatitude(), point.getLongitude()) <= radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> place.distanceTo(point.getLatitude(), point.getLongitude())));
        return found;
    }

    /** Answers later on the main thread, as the SDK's callbacks do. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}

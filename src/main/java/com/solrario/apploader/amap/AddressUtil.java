package com.solrario.apploader.amap;

import java.util.Arrays;
import java.util.List;

/**
 * Fills in the province and city that the reverse geocoder leaves empty.
 */
public class AddressUtil {
    /**
     * The four municipalities, each its own city; formatCity answers the province for these.
     */
    private static final List<String> MUNICIPALITIES = Arrays.asList("北京市", "上海市", "天津市", "重庆市");

    /**
     * Never returns null: a missing province becomes an empty string.
     */
    public static String formatProvince(String province) {
        return province == null ? "" : province;
    }

    /**
     * The geocoder gives no city for a municipality, whose city is the province, nor for a
     * county-level city directly under its province, whose city is the district.
     */
    public static String formatCity(String province, String city, String district) {
        if (city != null && !city.isEmpty()) {
            return city;
        }
        // A null province is in no list and falls through to the district.
        return MUNICIPALITIES.contains(province) ? province : district;
    }
}

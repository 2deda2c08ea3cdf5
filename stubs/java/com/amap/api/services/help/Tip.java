// Stand-in for AMap's search SDK (a web service): a typed suggestion.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class Tip {
    private final Places.Place place;

    public Tip(Places.Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public String getDistrict() {
        return place.province + place.city + place.district;
    }

    public String getAdcode() {
        return place.adcode;
    }

    public String getPoiID() {
        return place.getPoiId();
    }

    public String getTypeCode() {
        return place.typeCode;
    }

    public int describeContents() {
        return 0;
    }

    public LatLonPoint getPoint() {
        return place.getPoint();
    }
}

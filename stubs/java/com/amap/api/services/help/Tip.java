// Stand-in for AMap's search SDK (a web service): a typed suggestion, either a place or a
// keyword-only one with just a name.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class Tip {
    private final String name;
    private String address, district, adcode, poiId, typeCode;
    private LatLonPoint point;

    public Tip(String keyword) {
        name = keyword;
    }

    public Tip(Places.Place place) {
        this(place.name);
        address = place.address;
        district = place.province + place.city + place.district;
        adcode = place.adcode;
        poiId = place.getPoiId();
        typeCode = place.typeCode;
        point = place.getPoint();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getPoiID() {
        return poiId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int describeContents() {
        return 0;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}

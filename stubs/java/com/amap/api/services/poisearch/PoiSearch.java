// Stand-in for AMap's search SDK (a web service): a POI search keeps the places of the query's kind (an empty kind keeps all) inside the
// bound, nearest first, one page of the query's size.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (Places.Place place : Places.near(bound.center, bound.radius)) {
            if (query.query.isEmpty() || query.query.equals(place.kind)) {
                pois.add(place.toPoiItem());
            }
        }
        int from = Math.min(query.pageNum * query.pageSize, pois.size());
        PoiResult result = new PoiResult(query, new ArrayList<>(pois.subList(from, Math.min(from + query.pageSize, pois.size()))));
        Places.later(() -> listener.onPoiSearched(result, Places.SUCCESS));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private int pageSize = 20;
        private int pageNum;

        /**
         * Category and city are ignored in this stub, unlike the AMap SDK, which narrows the
         * search by them.
         */
        public Query(String query, String category, String city) {
            this.query = query;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return query;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * isDistanceSort is ignored and results always come nearest first, unlike the SDK, which
         * distance-sorts only when true.
         */
        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }
}

// Stand-in for AMap's search SDK (a web service): the tips are the places whose name holds the typed text, in the query's city only when
// the query is limited to it, after a keyword-only tip when the text names a kind of place.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        if (Places.all().stream().anyMatch(place -> place.kind.equals(query.keyword))) {
            tips.add(new Tip(query.keyword));
        }
        for (Places.Place place : Places.all()) {
            boolean inCity = !query.cityLimit || place.city.equals(query.city) || place.province.equals(query.city);
            if (inCity && place.name.contains(query.keyword)) {
                tips.add(new Tip(place));
            }
        }
        Places.later(() -> listener.onGetInputtips(tips, Places.SUCCESS));
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}

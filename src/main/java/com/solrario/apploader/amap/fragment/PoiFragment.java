/*
 * Holds the places for one picker tab and shows them in a ListView built in code, with the title
 * over the snippet. Places can arrive through setPoiItems before or after the view exists, and
 * both paths end in showPoiItems, which waits for onCreateView. A tap looks the place up by
 * position and hands its point and snippet to the hosting AmapActivity's reverseGeocode, so the
 * fragment works only inside that activity.
 */
package com.solrario.apploader.amap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.services.core.PoiItem;
import com.solrario.apploader.amap.AmapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the address picker: lists the places it is handed, and a tapped place is reverse
 * geocoded and returned by AmapActivity.
 */
public class PoiFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Starts empty rather than null, so a view created before any setPoiItems shows an empty list
     * instead of failing.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    private ListView poiList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        poiList = new ListView(getActivity());
        poiList.setOnItemClickListener(this);
        showPoiItems();
        return poiList;
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        showPoiItems();
    }

    private void showPoiItems() {
        // There is no list before onCreateView; the stored items are shown from there instead.
        if (poiList == null) {
            return;
        }
        poiList.setAdapter(new ArrayAdapter<PoiItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, poiItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getSnippet());
                return row;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes poiItems directly, which matches the rows only while the adapter
        // wraps this same list.
        PoiItem poiItem = poiItems.get(position);
        ((AmapActivity) getActivity()).reverseGeocode(poiItem.getLatLonPoint(), true, poiItem.getSnippet());
    }
}

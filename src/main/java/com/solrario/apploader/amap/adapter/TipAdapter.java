/*
 * Binds autocomplete Tip suggestions to the platform's two-line list rows, putting the name on the
 * top line and the address below it, and reads each item from the list given to the constructor.
 */
package com.solrario.apploader.amap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * Shows each typed suggestion's name and address, straight from the list it is given.
 */
public class TipAdapter extends ArrayAdapter<Tip> {
    public TipAdapter(Context context, List<Tip> tips) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, tips);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills text1 from the item's toString(), so
        // both text views are overwritten right after.
        View row = super.getView(position, convertView, parent);
        Tip tip = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(tip.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(tip.getAddress());
        return row;
    }
}

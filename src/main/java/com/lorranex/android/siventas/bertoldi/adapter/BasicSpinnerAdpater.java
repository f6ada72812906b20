/*
 * Adapts a list of Spinnerable items to a Spinner. Each item's getName text is shown in the
 * platform simple_spinner_item layout, both in the closed spinner and in its drop-down. The list
 * is held here rather than handed to ArrayAdapter, so count and item lookups are overridden to
 * read from it.
 */
package com.lorranex.android.siventas.bertoldi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

public class BasicSpinnerAdpater extends ArrayAdapter<BasicSpinnerAdpater.Spinnerable> {

    private final Context context;
    List<Spinnerable> items;

    public BasicSpinnerAdpater(Context context, List<Spinnerable> items) {
        // No items are passed to the superclass, so its own storage stays empty and getCount and
        // getItem must answer from items.
        super(context, android.R.layout.simple_spinner_item);

        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public Spinnerable getItem(int position) {
        return items.get(position);
    }

    @Override
    @NonNull
    public View getView(int index, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(index).getName());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowview = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        TextView textView = (TextView) rowview.findViewById(android.R.id.text1);
        textView.setText(items.get(position).getName());

        return rowview;
    }

    /**
     * This adapter reads only getName.
     */
    public interface Spinnerable {
        String getName();
        String getItemId();
    }
}

package com.lorranex.android.siventas.bertoldi.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;

/**
 * The single row a list shows when it has nothing: a text in item_empty_list.
 */
public class EmptyMessageHolder extends RecyclerView.ViewHolder {
    public final TextView text;
    private final View view;

    public EmptyMessageHolder(View view) {
        super(view);
        this.view = view;
        text = (TextView) view.findViewById(R.id.text);
    }
}

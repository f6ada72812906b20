package com.lorranex.android.siventas.bertoldi.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;

/**
 * Row holder for a collection entry: looks up the client, date, items and sync text views and the
 * sync icon once from the row view, so binding code can set them directly. The cobranza field is
 * public and is not set here; the binding code assigns it.
 */
public class CobranzaViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView cliente;
    public final TextView fecha;
    public final TextView items;
    public final TextView sync;
    public final ImageView syncImage;
    public Cobranza cobranza;

    public CobranzaViewHolder(View view) {
        super(view);
        mView = view;
        cliente = (TextView) view.findViewById(R.id.cliente);
        fecha = (TextView) view.findViewById(R.id.fecha);
        items = (TextView) view.findViewById(R.id.items);
        sync = view.findViewById(R.id.sync);
        syncImage = view.findViewById(R.id.sync_image);
    }

    @Override
    public String toString() {
        // Appends a space and a quote to the base description.
        return super.toString() + " '";
    }
}

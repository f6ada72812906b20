package com.lorranex.android.siventas.bertoldi.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;

/**
 * Row holder for an order, caching the client, date, items and sync views and the sync icon found
 * in the row. PedidoRecyclerViewAdapter fills these and sets pedido on each bind, and its click
 * listener reads pedido back to report the tapped order.
 */
public class PedidoViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView cliente;
    public final TextView fecha;
    public final TextView items;
    public final TextView sync;
    public final ImageView syncImage;
    public Pedido pedido;

    public PedidoViewHolder(View view) {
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

package com.lorranex.android.siventas.bertoldi.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;

/**
 * Row holder for a no-purchase reason entry, caching the client, date, reason and sync views plus
 * the sync icon found in the row view. mItem is not set here and is left for the binding code to
 * assign.
 */
public class NoCompraViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView cliente;
    public final TextView fecha;
    public final TextView motivo;
    public final TextView sync;
    public final ImageView syncImage;
    public ClienteMotivoNoCompra mItem;

    public NoCompraViewHolder(View view) {
        super(view);
        mView = view;
        cliente = (TextView) view.findViewById(R.id.cliente);
        fecha = (TextView) view.findViewById(R.id.fecha);
        // The reason text is looked up under the items id.
        motivo = (TextView) view.findViewById(R.id.items);
        sync = view.findViewById(R.id.sync);
        syncImage = view.findViewById(R.id.sync_image);
    }
}

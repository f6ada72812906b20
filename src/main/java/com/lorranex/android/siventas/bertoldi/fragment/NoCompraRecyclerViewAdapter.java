/*
 * Renders no-purchase records with the client, the reason texts and a sync status, or one message
 * row when the list is empty. Colors are resolved once in the constructor from the given Context.
 * Each bind picks a label, a color and an icon from the record's sync-attempt and sync flags.
 */
package com.lorranex.android.siventas.bertoldi.fragment;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.holder.NoCompraViewHolder;

import java.util.List;

public class NoCompraRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NO_BUY_TYPE = 1;
    private static final int EMPTY_TYPE = 2;
    /**
     * Must be non-null, because getItemCount and getItemViewType call size() on it.
     */
    private final List<ClienteMotivoNoCompra> mValues;
    private final Context context;

    /**
     * Resolved once per adapter so that binding a row doesn't look up resources.
     */
    private int syncFailedColor;
    private int syncedColor;
    private int blackColor;

    public NoCompraRecyclerViewAdapter(List<ClienteMotivoNoCompra> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;

        // API 23 and later use the theme-aware getColor overload; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.syncFailedColor = context.getResources().getColor(R.color.sync_failed, context.getTheme());
            this.syncedColor = context.getResources().getColor(R.color.secondaryText, context.getTheme());
            this.blackColor = context.getResources().getColor(android.R.color.black, context.getTheme());
        } else {
            this.syncFailedColor = context.getResources().getColor(R.color.sync_failed);
            this.syncedColor = context.getResources().getColor(R.color.secondaryText);
            this.blackColor = context.getResources().getColor(android.R.color.black);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NO_BUY_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_no_venta, parent, false);
            return new NoCompraViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty_list, parent, false);
            return new EmptyMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        if (h.getItemViewType() == EMPTY_TYPE) {
            EmptyMessageHolder holder = (EmptyMessageHolder) h;
            holder.text.setText(R.string.text_empty_no_buy_list);
        } else {
            NoCompraViewHolder holder = (NoCompraViewHolder) h;
            // Reached only for a non-empty list, since every position then has NO_BUY_TYPE.
            holder.mItem = mValues.get(position);
            ClienteMotivoNoCompra noCompra = mValues.get(position);

            // Each record must resolve to a client here, because its code and name are read
            // directly.
            Cliente clienteObject = noCompra.getClienteObject();
            holder.cliente.setText(clienteObject.getCodigo() + " - " + clienteObject.getName());
            holder.fecha.setText(noCompra.getMotivodescription());
            holder.motivo.setText(noCompra.getDescripcion());

            // There are three outcomes. A record that was tried and synced shows "Sincronizado" in
            // the secondary text color. One that was tried but not synced shows its status text in
            // the failure color. One never tried shows "Sin sincronizar" in the failure color.
            if (noCompra.getSyncTryed() == 1) {
                if (noCompra.getSync() == 1) {
                    holder.sync.setText("Sincronizado");
                    holder.sync.setTextColor(this.syncedColor);
                    holder.syncImage.setImageResource(R.drawable.sincronizado);
                } else {
                    holder.sync.setText(noCompra.getStatus());
                    holder.sync.setTextColor(this.syncFailedColor);
                    holder.syncImage.setImageResource(R.drawable.sin_sincornizar);
                }
            } else {
                holder.sync.setTextColor(this.syncFailedColor);
                holder.sync.setText("Sin sincronizar");
                holder.syncImage.setImageResource(R.drawable.sin_sincornizar);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, the message row that getItemViewType marks as EMPTY_TYPE.
        // For example, 0 records give 1 and 4 records give 4.
        return mValues.size() > 0 ? mValues.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.mValues.size() > 0) {
            return NO_BUY_TYPE;
        }
        return EMPTY_TYPE;
    }
}

/*
 * Shows saved collections (Cobranza) in a RecyclerView, or a single empty-list message row when
 * there are none. getItemCount and getItemViewType together decide which case applies, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills in client, date, voucher
 * count, amounts and a sync status with its colour and icon. Tapping a row sends the bound
 * Cobranza and its position to the listener.
 */
package com.lorranex.android.siventas.bertoldi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.fragment.EmptyMessageHolder;
import com.lorranex.android.siventas.bertoldi.holder.CobranzaViewHolder;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;

import java.util.List;

public class CobranzaRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Cobranza> cobranzas;

    /**
     * May be null; taps are then ignored.
     */
    private final OnListInteractionListener listner;

    /**
     * The view type for real collection rows; EMPTY_TYPE below marks the single placeholder row.
     */
    private final static int COLLECTION_TYPE = 1;

    private final static int EMPTY_TYPE = 2;

    /**
     * Colours are resolved once in the constructor, so binding needs no resource lookups.
     */
    private final int syncFailedColor;

    private final int syncedColor;

    private final int blackColor;

    public CobranzaRecyclerViewAdapter(List<Cobranza> cobranzas, Context context, OnListInteractionListener listner) {
        this.cobranzas = cobranzas;
        this.listner = listner;

        // API 23 and later use the theme-aware getColor overload; older releases only offer the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            syncFailedColor = context.getResources().getColor(R.color.sync_failed, context.getTheme());
            syncedColor = context.getResources().getColor(R.color.secondaryText, context.getTheme());
            blackColor = context.getResources().getColor(android.R.color.black, context.getTheme());
        }
        else {
            syncFailedColor = context.getResources().getColor(R.color.sync_failed);
            syncedColor = context.getResources().getColor(R.color.secondaryText);
            blackColor = context.getResources().getColor(android.R.color.black);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than COLLECTION_TYPE gets the empty-list layout.
        if(viewType == COLLECTION_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cobranza, parent, false);
            return new CobranzaViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty_list, parent, false);
            return new EmptyMessageHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The placeholder row has no Cobranza behind it, so binding stops after setting the
        // message.
        if(holder.getItemViewType() == EMPTY_TYPE) {
            ((EmptyMessageHolder) holder).text.setText(R.string.text_empty_collections_list);
            return;
        }

        final CobranzaViewHolder cobranzaHolder = (CobranzaViewHolder) holder;

        Cobranza cobranza = cobranzas.get(position);
        // Kept on the holder so the click listener below sends the collection this holder
        // currently shows.
        cobranzaHolder.cobranza = cobranza;
        cobranzaHolder.cliente.setText(cobranza.getCliente() + " - " + cobranza.getNombreCliente());
        cobranzaHolder.fecha.setText("Fecha: " + cobranzaHolder.cobranza.getFecha()  + "\nComprobantes:" + cobranza.getCantComprobantes());
        cobranzaHolder.items.setText("Adelanto: $" + cobranzaHolder.cobranza.getTotalAnticipo() + "\nTotal Comprob.: $" + cobranza.getTotalSeleccionado() + "\nTotal: $" + cobranza.getTotal());

        // There are three states. Tried and synced shows "Sincronizado" in gray; tried and failed
        // shows the stored status text in red; never tried shows "Sin sincronizar" in red. Both
        // unsynced states use the same icon.
        if(cobranzaHolder.cobranza.getSyncTryed() == 1) {
            if (cobranzaHolder.cobranza.getSync() == 1) {
                cobranzaHolder.sync.setText("Sincronizado");
                cobranzaHolder.sync.setTextColor(syncedColor);
                cobranzaHolder.syncImage.setImageResource(R.drawable.sincronizado);
            }
            else {
                cobranzaHolder.sync.setText(cobranzaHolder.cobranza.getStatus());
                cobranzaHolder.sync.setTextColor(syncFailedColor);
                cobranzaHolder.syncImage.setImageResource(R.drawable.sin_sincornizar);
            }
        }
        else {
            cobranzaHolder.sync.setTextColor(syncFailedColor);
            cobranzaHolder.sync.setText("Sin sincronizar");
            cobranzaHolder.syncImage.setImageResource(R.drawable.sin_sincornizar);
        }

        cobranzaHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listner) {
                    listner.onListInteraction(cobranzaHolder.cobranza, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the message row is displayed: 0 collections
        // give a count of 1, and 3 give 3.
        return cobranzas.size() > 0 ? cobranzas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, so whenever there
        // are items every row is a collection row.
        if(cobranzas.size() > 0) {
            return COLLECTION_TYPE; //There are collections
        }
        else {
            return EMPTY_TYPE;
        }
    }
}

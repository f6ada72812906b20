package com.lorranex.android.siventas.bertoldi.fragment;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.holder.PedidoViewHolder;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;

import java.util.List;

/**
 * Turns a list of orders into rows, or into a single empty-list message row when the list is
 * empty. getItemCount and getItemViewType agree on that switch: with no orders the count is 1 and
 * the type is EMPTY_TYPE, so onCreateViewHolder inflates the empty layout and onBindViewHolder
 * sets its message. Order rows show client, item count and total, a date line chosen by order
 * type, and a sync state with matching color and icon. Taps go to the listener given at
 * construction.
 */
public class PedidoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Pedido> mValues;
    private final OnListInteractionListener<Pedido> mListener;
    private final Context context;
    /**
     * Resolved once in the constructor so binding a row does not look up resources again.
     */
    private int syncFailedColor, syncedColor, blackColor;

    public PedidoRecyclerViewAdapter(List<Pedido> items, Context context, OnListInteractionListener<Pedido> listener) {
        mValues = items;
        mListener = listener;
        this.context=context;
        // From API 23 on, colors are resolved against the context theme; older versions use the
        // single-argument lookup.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            syncFailedColor = context.getResources().getColor(R.color.sync_failed,context.getTheme());
            syncedColor = context.getResources().getColor(R.color.secondaryText,context.getTheme());
            blackColor = context.getResources().getColor(android.R.color.black,context.getTheme());
        } else {
            syncFailedColor = context.getResources().getColor(R.color.sync_failed);
            syncedColor = context.getResources().getColor(R.color.secondaryText);
            blackColor = context.getResources().getColor(android.R.color.black);
        }
    }

    private static final int REQUEST_TYPE = 1;
    private static final int EMPTY_TYPE = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == REQUEST_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pedido, parent, false);
            return new PedidoViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_empty_list, parent, false);
        return new EmptyMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
        if(baseHolder.getItemViewType() == EMPTY_TYPE){
            EmptyMessageHolder holder = (EmptyMessageHolder) baseHolder;
            holder.text.setText(R.string.text_empty_request_list);
        } else {
            final PedidoViewHolder holder = (PedidoViewHolder) baseHolder;
            // Stored on the holder so the click listener reads the order bound to this row.
            holder.pedido = mValues.get(position);

            Cliente cliente = holder.pedido.getClienteObject();

            holder.cliente.setText(cliente.getCodigo()+" - "+cliente.getName());
            holder.items.setText("Cant. Items: "+holder.pedido.getTotalArticulos()+"\nTotal: $"+holder.pedido.getTotal());

            // Type "P" shows order and delivery dates, while "C" and "D" show only the start date;
            // any other value leaves the date text unset.
            switch (holder.pedido.getTipo()){
                case "P":
                    holder.fecha.setText("Pedido: "+holder.pedido.getFechainicio()+"\nEntrega: "+holder.pedido.getEntrega());
                    break;
                case "C":
                    holder.fecha.setText("Cambio: "+holder.pedido.getFechainicio());
                    break;
                case "D":
                    holder.fecha.setText("Devolución: "+holder.pedido.getFechainicio());
                    break;
            }

            // Three states: tried and synced shows "Sincronizado" in the secondary text color;
            // tried but not synced shows the order's status in the failed color; never tried shows
            // "Sin sincronizar" in the failed color.
            if (holder.pedido.getSyncTryed() == 1) {
                if (holder.pedido.getSync() == 1) {
                    holder.sync.setText("Sincronizado");
                    holder.sync.setTextColor(syncedColor);
                    holder.syncImage.setImageResource(R.drawable.sincronizado);
                } else {
                    holder.sync.setText(holder.pedido.getStatus());
                    holder.sync.setTextColor(syncFailedColor);
                    holder.syncImage.setImageResource(R.drawable.sin_sincornizar);
                }
            } else {
                holder.sync.setTextColor(syncFailedColor);
                holder.sync.setText("Sin sincronizar");
                holder.syncImage.setImageResource(R.drawable.sin_sincornizar);
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Passes the position captured when the row was bound.
                        mListener.onListInteraction(holder.pedido, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 orders give 3 rows; 0 orders give 1 row holding the empty message.
        return mValues.size() > 0 ? mValues.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type, chosen only by whether the list has any orders.
        if (mValues.size() > 0) {
            return REQUEST_TYPE;
        }

        return EMPTY_TYPE;
    }
}

/*
 * Renders route-sheet client visits as rows that show a client label, an address and a
 * visit-status icon, or a single message row when there are none. getItemCount and getItemViewType
 * agree on the empty case, so exactly one EMPTY_TYPE row is shown, bound to emptyMessage. Search
 * goes through a CustomerVisitFilter built over the constructor's list. Its results come back
 * through setHojasDeRuta and replace the shown list.
 */
package com.lorranex.android.siventas.bertoldi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.filter.CustomerVisitFilter;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerVisitRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final int VISIT_TYPE = 1;
    private static final int EMPTY_TYPE = 2;
    private final OnListInteractionListener listener;
    private final String emptyMessage;
    private List<HojaRutaCliente> hojasDeRuta;
    private Filter filter;

    public CustomerVisitRecyclerViewAdapter(List<HojaRutaCliente> hojasDeRuta, OnListInteractionListener listener, String emptyMessage) {
        this.hojasDeRuta = hojasDeRuta;
        this.listener = listener;
        this.emptyMessage = emptyMessage;
        // The filter keeps the original list, so each new query searches the full set. For
        // example, with five entries a query matching two shows two rows, and a broader query
        // afterwards can show all five again.
        this.filter = new CustomerVisitFilter(this.hojasDeRuta, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VISIT_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_route, parent, false);
            return new VisitHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty_list, parent, false);
            return new EmptyMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        if (h.getItemViewType() == EMPTY_TYPE) {
            EmptyMessageHolder holder = (EmptyMessageHolder) h;
            holder.text.setText(this.emptyMessage);
        } else {
            final VisitHolder holder = (VisitHolder) h;
            // position indexes the shown list directly. This is valid because VISIT_TYPE rows
            // exist only when that list is non-empty.
            HojaRutaCliente hrc = this.hojasDeRuta.get(position);
            holder.hrc = hrc;

            Cliente cliente = hrc.getClienteEntity();
            if (cliente != null) {
                holder.mIdView.setText(cliente.getCodigo() + " - " + cliente.getName());
                holder.address.setText(cliente.getDireccion());
            } else {
                holder.mIdView.setText("Cliente " + hrc.getClienteId() + " no encontrado.");
                holder.address.setText("");
            }
            // Visited with sold 1 shows green, visited without a sale shows red, and any other
            // status shows gray.
            if (holder.hrc.getStatus() == HojaRutaCliente.HojaRutaClienteStatus.Visitado) {
                if (holder.hrc.getIsSellled() == 1) {
                    holder.icon.setImageResource(R.drawable.ventas_verde);
                } else {
                    holder.icon.setImageResource(R.drawable.no_compra_rojo);
                }
            } else {
                holder.icon.setImageResource(R.drawable.visitas_gris);
            }
            // A new click listener is set on every bind. It captures this bind's position, reports
            // holder.hrc, and does nothing when no listener was given.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onListInteraction(holder.hrc, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one item, the message row. For example, zero entries
        // give 1 and three entries give 3.
        if (this.hojasDeRuta != null && this.hojasDeRuta.size() > 0) {
            return this.hojasDeRuta.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.hojasDeRuta != null && this.hojasDeRuta.size() > 0) {
            return VISIT_TYPE;
        }
        return EMPTY_TYPE;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public void setHojasDeRuta(ArrayList<HojaRutaCliente> hojasDeRuta) {
        // Called from the filter's publishResults on the UI thread. notifyDataSetChanged redraws
        // every row, including a switch to or from the empty row.
        this.hojasDeRuta = hojasDeRuta;
        notifyDataSetChanged();
    }

    /**
     * Holds one visit row's views and the entry last bound to it, which the click listener reads.
     */
    public class VisitHolder extends RecyclerView.ViewHolder {
        public final TextView mIdView;
        public final TextView address;
        public final ImageView icon;
        public final View mView;
        public HojaRutaCliente hrc;

        public VisitHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
            icon = (ImageView) view.findViewById(R.id.icon);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}

/*
 * Shows a list of Articulo items in a RecyclerView, one item_product row each, and exposes a
 * Filter that is built by reflection from a class the caller supplies. Each bind treats the item
 * as an order line when it is an ArticuloPedido. It then fills in code, name, unit info, discount,
 * a price worked out for the selected Cliente, and stock, which is red when it is zero or less.
 * Taps go to the OnListInteractionListener with the item and its position. setProducts swaps the
 * backing list and redraws every row.
 */
package com.lorranex.android.siventas.bertoldi.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.ArticuloPedido;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;

import java.util.ArrayList;
import java.util.List;

public class ArticuloAdapter extends RecyclerView.Adapter<ArticuloAdapter.ViewHolder> implements Filterable {

    private List<Articulo> articulos;

    /**
     * May be null; taps are then ignored.
     */
    private OnListInteractionListener<Articulo> listener;

    private Filter filter;

    /**
     * The client that getPrecio uses when each row's price is worked out.
     */
    private Cliente cliente;

    private final int redColor;

    private final int grayColor;

    /**
     * When true, the bonus percentage of order lines is shown in the discount field.
     */
    private final boolean isRequest;


    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * The filter class must declare a public constructor taking (ArrayList, ArticuloAdapter).
     * articulos is passed as the first argument, so it must be an ArrayList at runtime. Any
     * failure to find or call that constructor becomes a RuntimeException. The red and gray
     * colours are resolved once here, so binding needs no resource lookups.
     */
    public ArticuloAdapter(List<Articulo> articulos, OnListInteractionListener<Articulo> listener, Cliente cliente, Class filterClass, Context context, boolean isRequest) {
        this.articulos = articulos;
        this.listener = listener;
        this.cliente = cliente;
        this.isRequest = isRequest;

        try {
            filter = (Filter) Class.forName(filterClass.getName())
                    .getConstructor(ArrayList.class, ArticuloAdapter.class)
                    .newInstance(articulos, this);
        } catch (Exception e) {
            throw new RuntimeException("Filter instance can't be created.");
        }

        // From API 23 the theme-aware getColor overload is used; older releases only offer the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            redColor = context.getResources().getColor(R.color.sync_failed, context.getTheme());
            grayColor = context.getResources().getColor(R.color.secondaryText, context.getTheme());
        }
        else {
            redColor = context.getResources().getColor(R.color.sync_failed);
            grayColor = context.getResources().getColor(R.color.secondaryText);
        }
    }

    @Override
    public ArticuloAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);
        return new ArticuloAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArticuloAdapter.ViewHolder holder, final int position) {
        final Articulo articulo = articulos.get(position);
        ArticuloPedido pedido;
        // Plain articles carry no order data, so pedido stays null and all bonus and quantity
        // logic below is skipped for them.
        if( articulo instanceof ArticuloPedido){
            pedido = (ArticuloPedido) articulo;
        }
        else {
            pedido = null;
        }

        View thirdLine = holder.mView.findViewById(R.id.third_line);
        TextView infoPesable = holder.mView.findViewById(R.id.info_pesable);
        TextView discount = holder.mView.findViewById(R.id.discount);

        if(articulo.isPesable()){
            infoPesable.setText("UM: " + articulo.getUmcodigo() + " - EQ: " + articulo.getUmequ());
            discount.setText("");
        }
        else {
            infoPesable.setText("");
        }

        // A row shows a discount only in request mode and only for a positive bonus; a bonus of 15
        // shows "15%".
        if(this.isRequest && pedido != null && pedido.getBonificacion() > 0 ){
            discount.setText( pedido.getBonificacion() + "%");
        }
        else {
            discount.setText("");
        }

        // The third line holds unit info and discount, so it is hidden unless the item is
        // weighable or has a positive bonus.
        thirdLine.setVisibility(articulo.isPesable() || (pedido != null && pedido.getBonificacion() > 0) ? View.VISIBLE : View.GONE);

        ((TextView) holder.mView.findViewById(R.id.code)).setText(articulo.getCodigo());

        ((TextView) holder.mView.findViewById(R.id.name)).setText(articulo.getDescripcion());

        TextView price = holder.mView.findViewById(R.id.price);

        if (filter != null) {
            // Calculo el precio segun el cliente seleccionado



            float precio = articulo.getPrecio(cliente);

            // getPrecio returns -1 when no price can be found for this client, and the row then
            // asks the user to check instead of showing a number.
            if(precio == -1){
                // No se pudo determinar el precio en el cliente
                price.setText("Consultar en cliente");
            } else {
                if (pedido != null) {

                    // Si es pesable sumo el precio por cada bulto y a eso le aplico la bonificac
                    if(pedido.isPesable()){
                        // Weighable lines also multiply by the unit equivalence, which is parsed
                        // from text: price 10, stock 3, equivalence "2.5" and bonus 20 give
                        // 10*3*2.5*80/100 = "$60.00". A non-numeric equivalence makes
                        // Float.parseFloat throw. String.format uses the default locale, so the
                        // decimal separator may be a comma.
                        price.setText("$" + String.format("%.2f", precio * pedido.getStock() * Float.parseFloat(pedido.getUmequ()) * (100 - pedido.getBonificacion()) / 100));

                    }
                    // Si no es pesable sumo el precio por cada bulto y a eso le aplico la bonificac
                    else {
                        // Price 10, stock 3 and bonus 20 give 10*3*80/100 = "$24.00".
                        price.setText("$" + String.format("%.2f", precio * pedido.getStock() * (100 - pedido.getBonificacion()) / 100));
                    }
                }
                else {

                    price.setText("$" + String.format("%.2f", precio));
                }
            }
        }
        else {
            price.setText(articulo.getStock() + " " + (articulo.isPesable() ? articulo.getUmcodigo() : "Un."));
        }

        TextView stock = (TextView) holder.mView.findViewById(R.id.stock);

        if (filter != null) {
            stock.setText(articulo.getStock() + " " + (articulo.isPesable() ? articulo.getUmcodigo() : "Un."));
            // Stock of zero or less is drawn in red, anything above it in the secondary gray.
            stock.setTextColor(articulo.getStock() <= 0 ? redColor : grayColor);
        }
        else {
            stock.setText(articulo.getBonificacion() + "%");
        }

        // The position is captured at bind time, but the item is read from whichever list is
        // current when the row is tapped.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onListInteraction(articulos.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articulos.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, since the whole list may differ.
     */
    public void setProducts(List<Articulo> articulos) {
        this.articulos = articulos;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
        }
    }
}

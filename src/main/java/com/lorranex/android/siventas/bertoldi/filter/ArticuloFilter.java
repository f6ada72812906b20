/*
 * Case-insensitive search over a fixed list of Articulo objects for an ArticuloAdapter. The
 * Android Filter framework runs performFiltering off the UI thread to build the matching subset,
 * then calls publishResults on the UI thread, which passes that subset to the adapter through
 * setProducts.
 */
package com.lorranex.android.siventas.bertoldi.filter;

import android.widget.Filter;

import com.lorranex.android.siventas.bertoldi.adapter.ArticuloAdapter;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;

import java.util.ArrayList;

public class ArticuloFilter extends Filter {
    ArrayList<Articulo> articulos;
    ArticuloAdapter adapter;

    public ArticuloFilter(ArrayList<Articulo> articulos, ArticuloAdapter adapter) {
        this.articulos = articulos;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null or empty query returns the constructor's list itself, not a copy. Otherwise an
        // article is kept when its description or its code contains the lowercased query, so the
        // query "ab" matches the code "XAB1".
        if (constraint != null && constraint.length() > 0) {
            String query = constraint.toString().toLowerCase();
            ArrayList<Articulo> filteredArticulos = new ArrayList<>();
            for (Articulo a : articulos) {
                if (a.getDescripcion().toLowerCase().contains(query) ||
                        a.getCodigo().toLowerCase().contains(query)) {
                    filteredArticulos.add(a);
                }
            }
            results.count = filteredArticulos.size();
            results.values = filteredArticulos;
        } else {
            results.count = articulos.size();
            results.values = articulos;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
        // The adapter receives whatever list performFiltering chose, either the filtered copy or
        // the original list.
        this.adapter.setProducts((ArrayList<Articulo>) results.values);
    }
}

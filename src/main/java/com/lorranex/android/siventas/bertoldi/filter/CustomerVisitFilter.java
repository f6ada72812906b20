/*
 * Case-insensitive search over route-sheet client entries for CustomerVisitRecyclerViewAdapter.
 * performFiltering builds the matching subset off the UI thread, and publishResults passes it to
 * the adapter's setHojasDeRuta on the UI thread. Every search runs over the list given to the
 * constructor, not over the rows the adapter currently shows.
 */
package com.lorranex.android.siventas.bertoldi.filter;

import android.widget.Filter;

import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.fragment.CustomerVisitRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomerVisitFilter extends Filter {
    List<HojaRutaCliente> hrcs;
    CustomerVisitRecyclerViewAdapter adapter;

    public CustomerVisitFilter(List<HojaRutaCliente> hrcs, CustomerVisitRecyclerViewAdapter adapter) {
        this.hrcs = hrcs;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            String query = constraint.toString().toLowerCase();
            ArrayList<HojaRutaCliente> filteredHrcs = new ArrayList<>();
            for (HojaRutaCliente a : hrcs) {
                // An entry matches on its client id, or on the linked client's name when that
                // entity is loaded. An entry with no linked client can match only by id.
                if (a.getClienteId().toLowerCase().contains(query) ||
                        (a.getClienteEntity() != null
                                && a.getClienteEntity().getName().toLowerCase().contains(query))) {
                    filteredHrcs.add(a);
                }
            }
            results.count = filteredHrcs.size();
            results.values = filteredHrcs;
        } else {
            results.count = hrcs.size();
            results.values = hrcs;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
        this.adapter.setHojasDeRuta((ArrayList<HojaRutaCliente>) results.values);
    }
}

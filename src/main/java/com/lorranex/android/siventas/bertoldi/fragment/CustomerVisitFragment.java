/*
 * Lists route-sheet client visits with an optional text filter, for a host that handles taps
 * through OnListInteractionListener. The list, the empty-list message and the listener arrive
 * through newInstance as plain fields. After recreation the list and message come back from the
 * Bundle, and the listener is taken from the host activity. A query can arrive before or after the
 * view exists: setQueryText stores it, and onCreateView reapplies it to each new adapter.
 */
package com.lorranex.android.siventas.bertoldi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;
import com.lorranex.android.siventas.bertoldi.view.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListInteractionListener}
 * interface.
 */
public class CustomerVisitFragment extends Fragment implements Observer {

    private List<HojaRutaCliente> hojaDeRutaClientes;
    private CustomerVisitRecyclerViewAdapter adapter;
    private OnListInteractionListener mListener;

    private String emptyMessage;
    private RecyclerView recyclerView;
    private String currentQuery;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CustomerVisitFragment() {
    }

    public static CustomerVisitFragment newInstance(OnListInteractionListener listener,
                                                    List<HojaRutaCliente> hojaDeRutaClientes,
                                                    String emptyMessage) {
        CustomerVisitFragment fragment = new CustomerVisitFragment();
        fragment.mListener = listener;
        fragment.hojaDeRutaClientes = hojaDeRutaClientes;
        fragment.emptyMessage = emptyMessage;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The list comes back as saved in onSaveInstanceState. The host activity stands in for
            // the listener, so it must implement OnListInteractionListener or the cast throws.
            hojaDeRutaClientes = (List<HojaRutaCliente>) savedInstanceState.getSerializable(ConstExtras.HOJA_DE_RUTA_CLIENTES);
            emptyMessage = savedInstanceState.getString("emptyMessage");
            mListener = (OnListInteractionListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires the list's concrete class to be Serializable; otherwise saving throws
        // ClassCastException.
        outState.putSerializable(ConstExtras.HOJA_DE_RUTA_CLIENTES, (Serializable) hojaDeRutaClientes);
        outState.putString("emptyMessage", emptyMessage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_visit_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new CustomerVisitRecyclerViewAdapter(hojaDeRutaClientes, mListener, emptyMessage);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

            // Reapplies a query that setQueryText stored before this view existed, or that was
            // kept from an earlier view.
            if (currentQuery != null) {
                adapter.getFilter().filter(currentQuery);
            }
        }
        return view;
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    /**
     * Swaps in a new list with a new, unfiltered adapter; currentQuery is not reapplied here. This
     * method needs onCreateView to have set recyclerView.
     */
    public void update(List<HojaRutaCliente> hojaDeRutaClientes) {
        this.hojaDeRutaClientes = hojaDeRutaClientes;
        this.adapter = new CustomerVisitRecyclerViewAdapter(hojaDeRutaClientes, mListener, emptyMessage);
        recyclerView.setAdapter(this.adapter);
    }

    public void setQueryText(String query) {
        this.currentQuery = query;
        // With no adapter yet, the query is only stored and onCreateView applies it later. A null
        // query leaves the current filter as it is.
        if (adapter != null && query != null) {
            adapter.getFilter().filter(query);
        }
    }
}

/*
 * Shows the current seller's collections (Cobranza) for one date in a RecyclerView, and opens
 * CollectionsActivity for a tapped row. The date comes in through newInstance and survives
 * recreation through the saved-instance Bundle. onCreateView and updateDate run the same
 * seller-and-date query, and each query result gets a new adapter. This fragment also serves as
 * the adapter's click listener.
 */
package com.lorranex.android.siventas.bertoldi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.activity.CollectionsActivity;
import com.lorranex.android.siventas.bertoldi.adapter.CobranzaRecyclerViewAdapter;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class CobranzaFragment extends Fragment implements OnListInteractionListener {

    private String currentDate;
    private List<Cobranza> cobranzas;
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CobranzaFragment() {
    }

    /**
     * The date is stored in a plain field, not in fragment arguments. A fragment that the
     * framework recreates starts from the empty constructor, so onSaveInstanceState has to save
     * the date.
     */
    public static CobranzaFragment newInstance(String currentDate) {
        CobranzaFragment fragment = new CobranzaFragment();
        fragment.currentDate = currentDate;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentDate = savedInstanceState.getString(ConstExtras.CURRENT_DATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ConstExtras.CURRENT_DATE, currentDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cobranza_list, container, false);
        // Set the adapter
        if (view instanceof RecyclerView) {
            // Reached only when the layout's root view is the RecyclerView; otherwise recyclerView
            // is never assigned.
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            cobranzas = Cobranza.find(Cobranza.class, "vendedor = ? and fecha = ?", Data.getSeller(), currentDate);
            recyclerView.setAdapter(new CobranzaRecyclerViewAdapter(cobranzas, getContext(), this));
        }
        return view;
    }

    @Override
    public void onListInteraction(Object object, int position) {
        // The adapter reports the tapped item as a plain Object. It is passed on under the
        // "cobranza" extra, so Cobranza must be a type that putExtra accepts.
        Cobranza cobranza = (Cobranza) object;
        Intent intent = new Intent(getActivity(), CollectionsActivity.class);
        intent.putExtra("cobranza", cobranza);
        startActivity(intent);
    }

    /**
     * Re-runs the seller-and-date query and installs a new adapter. It uses the list view created
     * by onCreateView, so it may only be called after that has run.
     */
    public void updateDate(String currentDate) {
        this.currentDate = currentDate;
        cobranzas = Cobranza.find(Cobranza.class, "vendedor = ? and fecha = ?",
                Data.getSeller(), currentDate);
        recyclerView.setAdapter(new CobranzaRecyclerViewAdapter(cobranzas, getContext(), this));
    }
}

/*
 * Lists the orders marked ready whose start date equals a chosen date, and opens a read-only order
 * screen when one is tapped. The date arrives through newInstance and survives recreation through
 * the saved-instance bundle. onCreateView and updateDate each read that date, run the same query
 * and install a fresh PedidoRecyclerViewAdapter with this fragment as its click listener.
 * updateDate relies on onCreateView having already stored a RecyclerView root.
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
import com.lorranex.android.siventas.bertoldi.activity.RequestActivity;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;
import com.lorranex.android.siventas.bertoldi.view.SimpleDividerItemDecoration;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class PedidoFragment extends Fragment implements OnListInteractionListener<Pedido> {

    /**
     * Date string compared as-is against fechainicio in the query; set by newInstance, updateDate
     * or the restored bundle.
     */
    String currentDate;
    private RecyclerView recyclerView;

    public static PedidoFragment newInstance(String date) {
        PedidoFragment fragment = new PedidoFragment();
        // The date is kept in a field rather than in fragment arguments, so after recreation it
        // comes back only through onSaveInstanceState and onCreate.
        fragment.currentDate = date;
        return fragment;
    }

    public PedidoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the date set by newInstance stands.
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
        View view = inflater.inflate(R.layout.fragment_pedido_list, container, false);

        // Setup runs only when the inflated root is itself a RecyclerView; otherwise the view is
        // returned with no list or adapter.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

            //Recuperar solicitudes y mostrarlas en pantalla
            String whereClause = "ready = ? and " +
                    "fechainicio == ?";
            // Binds "1" to ready and currentDate to fechainicio, so only ready orders from that
            // exact date are listed.
            List<Pedido> requests = Pedido.find(Pedido.class, whereClause, "1", currentDate);

            recyclerView.setAdapter(new PedidoRecyclerViewAdapter(requests, getContext(), this));
        }
        return view;
    }

    @Override
    public void onListInteraction(Pedido request, int position) {
        Intent intent = new Intent(getActivity(), RequestActivity.class);
        intent.putExtra("cliente", request.getCliente());
        intent.putExtra("hojaRutaCliente", request.getHojaruta());
        // The order id is sent as a String by concatenating it with an empty string.
        intent.putExtra("pedido", "" + request.getId());
        // Tells RequestActivity to show the order without editing.
        intent.putExtra("onlyView", true);
        startActivity(intent);
    }

    public void updateDate(String fecha){
        this.currentDate=fecha;
        String whereClause = "ready = ? and " +
                "fechainicio == ?";
        List<Pedido> requests = Pedido.find(Pedido.class, whereClause, "1", currentDate);

        recyclerView.setAdapter(new PedidoRecyclerViewAdapter(requests, getContext(), this));
    }
}

/*
 * Lists the current seller's no-purchase records (ClienteMotivoNoCompra) for one date. The date
 * comes from newInstance as a plain field and is saved and restored through the Bundle, because a
 * fragment the framework recreates starts without it. onCreateView and updateDate run the same
 * seller-and-date query, and each installs a new NoCompraRecyclerViewAdapter. The fragment also
 * receives DatePickerDialog callbacks.
 */
package com.lorranex.android.siventas.bertoldi.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.view.SimpleDividerItemDecoration;

import java.util.List;

public class NoCompraFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private int year;
    private int month;
    private int day;
    private String currentDate;
    private Button dateButton;
    private RecyclerView recyclerView;

    public static NoCompraFragment newInstance(String currentDate) {
        NoCompraFragment fragment = new NoCompraFragment();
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
        View view = inflater.inflate(R.layout.fragment_no_compra_list, container, false);

        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // instanceof is false for null, so setup is skipped when the layout has no view with the
        // list id.
        if (recyclerView instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            List<ClienteMotivoNoCompra> noCompras = ClienteMotivoNoCompra.find(ClienteMotivoNoCompra.class,
                    "vendedor = ? and fecha == ?", Data.getSeller(), currentDate);
            recyclerView.setAdapter(new NoCompraRecyclerViewAdapter(noCompras, getContext()));
            // The divider is added only here, once per created view; updateDate swaps adapters
            // without adding another.
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        }
        return view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picked values are kept in fields and are not applied to currentDate or to the list.
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;
        // DatePicker months are zero-based, hence the +1. Day 5 with month 0 prints as "05/01/"
        // followed by the year.
        dateButton.setText(String.format("%02d/%02d/%d", dayOfMonth, (month + 1), year));
    }

    /**
     * Reuses recyclerView, so it needs onCreateView to have found the list first.
     */
    public void updateDate(String currentDate) {
        this.currentDate = currentDate;
        List<ClienteMotivoNoCompra> noCompras = ClienteMotivoNoCompra.find(ClienteMotivoNoCompra.class,
                "vendedor = ? and fecha == ?", Data.getSeller(), currentDate);
        recyclerView.setAdapter(new NoCompraRecyclerViewAdapter(noCompras, getContext()));
    }
}

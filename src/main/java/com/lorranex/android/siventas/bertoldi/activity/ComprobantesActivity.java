/*
 * Shows the vouchers of one date: orders, no-purchases and collections, each in its own fragment.
 * The date starts as today; the date button opens a DatePickerDialog and the picked date is
 * handed to every fragment's updateDate.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.fragment.CobranzaFragment;
import com.lorranex.android.siventas.bertoldi.fragment.ConstExtras;
import com.lorranex.android.siventas.bertoldi.fragment.NoCompraFragment;
import com.lorranex.android.siventas.bertoldi.fragment.PedidoFragment;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

/**
 * The three fragments share one date, which after creation changes only in onDateSet, where it is
 * pushed to all three.
 */
public class ComprobantesActivity extends PVMActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Text in dd/MM/yyyy, from DateUtil.getDate() or onDateSet; kept across recreation through the
     * instance state.
     */
    private String currentDate;
    private Button dateButton;
    private PedidoFragment pedidoFragment;
    private NoCompraFragment noCompraFragment;
    private CobranzaFragment cobranzaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprobantes);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragments are built only on first creation; on recreation findFragmentById returns
        // the ones the fragment manager restored, so no duplicates are added to the containers.
        if (savedInstanceState == null) {
            currentDate = DateUtil.getDate();
            pedidoFragment = PedidoFragment.newInstance(currentDate);
            noCompraFragment = NoCompraFragment.newInstance(currentDate);
            cobranzaFragment = CobranzaFragment.newInstance(currentDate);
            fragmentManager.beginTransaction()
                    .add(R.id.requests, pedidoFragment)
                    .add(R.id.no_buys, noCompraFragment)
                    .add(R.id.collections, cobranzaFragment)
                    .commit();
        } else {
            // The fragment manager brings the fragments back with their own dates.
            currentDate = savedInstanceState.getString(ConstExtras.CURRENT_DATE);
            pedidoFragment = (PedidoFragment) fragmentManager.findFragmentById(R.id.requests);
            noCompraFragment = (NoCompraFragment) fragmentManager.findFragmentById(R.id.no_buys);
            cobranzaFragment = (CobranzaFragment) fragmentManager.findFragmentById(R.id.collections);
        }
        dateButton = (Button) findViewById(R.id.date);
        dateButton.setText(currentDate);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentDate is dd/MM/yyyy; the picker counts months from 0.
                String[] date = currentDate.split("/");
                new DatePickerDialog(ComprobantesActivity.this, ComprobantesActivity.this,
                        Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0])).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Put into the bundle before super so it is stored with the rest of the state and read
        // back in onCreate.
        outState.putString(ConstExtras.CURRENT_DATE, currentDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Rebuilds the dd/MM/yyyy text the click handler splits: month + 1 returns to 1-based, and
        // %02d pads the day and month, so day 5 of the picker's month 2 becomes "05/03/" followed
        // by the year.
        currentDate = String.format("%02d/%02d/%d", dayOfMonth, (month + 1), year);
        dateButton.setText(currentDate);
        pedidoFragment.updateDate(currentDate);
        noCompraFragment.updateDate(currentDate);
        cobranzaFragment.updateDate(currentDate);
    }
}

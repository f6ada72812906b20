/*
 * Takes a collection from a customer. onCreate loads the customer named by the cliente extra and
 * lists the customer's unpaid account entries as checkboxes; the totals follow the checks and the
 * typed advance. The confirm button needs a checked entry or an advance, then the permissions and
 * a confirmation; onLocationChanged saves the Cobranza with its imputed entries and its payment
 * line, marks the entries paid, syncs it through CobranzaService and finishes. With the cobranza
 * extra the stored collection is only shown.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.adapter.BillAdapter;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.ComprobanteInputado;
import com.lorranex.android.siventas.bertoldi.domain.CuentaCorriente;
import com.lorranex.android.siventas.bertoldi.domain.DetallePagos;
import com.lorranex.android.siventas.bertoldi.fragment.ConstExtras;
import com.lorranex.android.siventas.bertoldi.listener.OnListInteractionListener;
import com.lorranex.android.siventas.bertoldi.service.CobranzaService;
import com.lorranex.android.siventas.bertoldi.service.LocationService;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own list listener and location listener: checkbox taps in the BillAdapter come
 * back through onListInteraction, and confirmAndLocate is handed this activity, so the collection
 * is built in onLocationChanged from the same state the screen shows.
 */
public class CollectionsActivity extends PVMActivity implements OnListInteractionListener<Object>,
        LocationService.OnLocationListener {

    /**
     * Assigned only when no cobranza extra is given; the stored-collection path returns before
     * cliente and bills are set.
     */
    private Cliente cliente;
    /**
     * The same list handed to the BillAdapter, so getSelectedBills reads whatever checked state
     * the adapter sets on these entries.
     */
    private List<CuentaCorriente> bills;
    private EditText advanceEditText;
    private TextView selectedTotalView;
    private TextView advanceTotalView;
    private TextView totalView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        selectedTotalView = (TextView) findViewById(R.id.selected_total);
        advanceTotalView = (TextView) findViewById(R.id.advance_total);
        totalView = (TextView) findViewById(R.id.total);
        advanceEditText = (EditText) findViewById(R.id.advance);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView clientView = (TextView) findViewById(R.id.client);
        View confirmButton = findViewById(R.id.button_confirm_request);

        // The cobranza extra picks the mode: present means a stored collection to show, absent
        // means a new one for the cliente extra.
        Cobranza cobranza = (Cobranza) getIntent().getSerializableExtra(ConstExtras.COBRANZA);
        if (cobranza != null) {
            // A stored collection: its imputed entries shown checked and locked, nothing to edit.
            clientView.setText(cobranza.getNombreCliente());
            recyclerView.setAdapter(new BillAdapter(new ArrayList<CuentaCorriente>(cobranza.getComprobantesImputados()),
                    null, this, true));
            // The stored totals were written by amount() with a point decimal, so
            // Double.parseDouble reads them back in any locale; "150.50" gives 150.5.
            showTotals(Double.parseDouble(cobranza.getTotalSeleccionado()), Double.parseDouble(cobranza.getTotalAnticipo()));
            TextView syncView = (TextView) findViewById(R.id.sync);
            // After a sync attempt, a success shows the synced text and a failure shows the status
            // stored with the collection; with no attempt yet it shows the not-synced text.
            if (cobranza.getSyncTryed() == 1) {
                syncView.setText(cobranza.getSync() == 1 ? getString(R.string.collect_synced) : cobranza.getStatus());
            } else {
                syncView.setText(R.string.collect_not_synced);
            }
            syncView.setVisibility(View.VISIBLE);
            advanceEditText.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            return;
        }

        // Looks the customer up by code and takes the first match; the code must match a stored
        // customer, since an empty result makes get(0) throw.
        cliente = Cliente.find(Cliente.class, "codigo = ?", getIntent().getStringExtra("cliente")).get(0);
        clientView.setText(cliente.getName());
        bills = cliente.getMyPendientCollections();
        recyclerView.setAdapter(new BillAdapter(bills, this, this, false));
        // Shows the totals before any input, from whatever entries start checked and an empty
        // advance.
        updateTotals();
        advanceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotals();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to collect: no entry checked and the advance reads as 0, which includes
                // an empty or unparsable field.
                if (getSelectedBills().isEmpty() && getAdvance() == 0) {
                    Toast.makeText(CollectionsActivity.this, R.string.collect_nothing_selected, Toast.LENGTH_LONG).show();
                } else if (hasPermissions()) {
                    confirmAndLocate(R.string.collect_confirm, CollectionsActivity.this);
                }
            }
        });
    }

    /**
     * Builds a new list on each call, in list order; that order sets the imputation line numbers
     * in onLocationChanged.
     */
    private List<CuentaCorriente> getSelectedBills() {
        List<CuentaCorriente> selected = new ArrayList<>();
        for (CuentaCorriente bill : bills) {
            if (bill.isChecked()) {
                selected.add(bill);
            }
        }
        return selected;
    }

    /**
     * Sums the saldo text of the checked entries; saldos "120.50" and "30" give 150.5. A saldo
     * that is not a point-decimal number makes parseDouble throw.
     */
    private double getSelectedTotal() {
        double total = 0;
        for (CuentaCorriente bill : getSelectedBills()) {
            total += Double.parseDouble(bill.getSaldo());
        }
        return total;
    }

    /**
     * "25.5" gives 25.5, while "", "-" or a comma decimal such as "25,5" throw
     * NumberFormatException and count as 0.
     */
    private double getAdvance() {
        try {
            return Double.parseDouble(advanceEditText.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or unfinished text counts as no advance.
            return 0;
        }
    }

    /**
     * Recomputes both sums from scratch on each call; no running total is kept.
     */
    private void updateTotals() {
        showTotals(getSelectedTotal(), getAdvance());
    }

    /**
     * Both modes call this; the format arguments are doubles, so the three string resources need a
     * floating-point format.
     */
    private void showTotals(double selectedTotal, double advance) {
        selectedTotalView.setText(getString(R.string.collect_selected_total, selectedTotal));
        advanceTotalView.setText(getString(R.string.collect_advance_total, advance));
        totalView.setText(getString(R.string.collect_total, selectedTotal + advance));
    }

    /**
     * Amounts are stored with a point decimal, as CobranzaService parses them with
     * Double.parseDouble.
     */
    private static String amount(double value) {
        // 150.5 becomes "150.50"; without Locale.US a comma-decimal locale would format it as
        // "150,50", which parseDouble rejects.
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    public void onListInteraction(Object item, int position) {
        updateTotals();
    }

    @Override
    public void onLocationChanged(Location location, String provider) {
        // Selection and advance are read again when the location arrives, so the saved collection
        // matches the screen at that moment.
        List<CuentaCorriente> selected = getSelectedBills();
        double selectedTotal = getSelectedTotal();
        double advance = getAdvance();
        final Cobranza cobranza = new Cobranza(cliente.getCodigo(), cliente.getName(), Data.getSeller(),
                DateUtil.getDate(), DateUtil.getTimeH_M_S());
        cobranza.setTotalSeleccionado(amount(selectedTotal));
        cobranza.setTotalAnticipo(amount(advance));
        cobranza.setTotal(amount(selectedTotal + advance));
        cobranza.setCantComprobantes(selected.size());
        cobranza.setTimestamp(System.currentTimeMillis());
        // Without a location the coordinates are stored as empty strings, not null.
        if (location != null) {
            cobranza.setLatitude("" + location.getLatitude());
            cobranza.setLongitude("" + location.getLongitude());
        } else {
            cobranza.setLatitude("");
            cobranza.setLongitude("");
        }
        // Saved before the loop so getId returns the row id that the imputed entries and the
        // payment line refer to.
        cobranza.save();
        // Lines are numbered from 1 in selection order, so three checked entries get 1, 2 and 3.
        int linea = 1;
        for (CuentaCorriente bill : selected) {
            new ComprobanteInputado(bill, "" + cobranza.getId(), linea++).save();
            // Each entry is marked paid and saved right after its imputation is stored.
            bill.setPagada(1);
            bill.save();
        }
        // The whole amount is taken as one cash payment.
        new DetallePagos("" + cobranza.getId(), DetallePagos.EFECTIVO, cobranza.getTotal()).save();
        // The callback finishes whatever the sync flag is; by then the collection, its entries and
        // its payment line are already saved locally.
        CobranzaService.sync(cobranza, new CobranzaService.CobranzaSyncListener() {
            @Override
            public void cobranzaSynced(Cobranza cobranza, boolean sync) {
                hideProgress();
                finish();
            }
        });
    }
}

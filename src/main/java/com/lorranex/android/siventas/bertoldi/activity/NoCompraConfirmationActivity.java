/*
 * Records that a customer made no purchase. onCreate loads the customer named by the cliente extra
 * and, when route-sheet view is on, that customer's route-sheet entry. The user picks a reason
 * through MotivoNoCompraDialog, and the confirm button checks permissions and the reason before
 * asking for confirmation. Confirming requests a location; onLocationChanged then builds and saves
 * the ClienteMotivoNoCompra record, marks the route-sheet entry visited, syncs the record through
 * NoCompraService and finishes with a result.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.dialog.MotivoNoCompraDialog;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.MotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.service.LocationService;
import com.lorranex.android.siventas.bertoldi.service.NoCompraService;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

public class NoCompraConfirmationActivity extends PVMActivity implements MotivoNoCompraDialog.MotivoNoCompraListener,
        LocationService.OnLocationListener {

    private String cliente;
    private Button noComproButton;
    /**
     * Null until a reason is picked; confirmRequest returns silently while it is null, so
     * onLocationChanged can rely on it being set.
     */
    private MotivoNoCompra currentMotivoNoCompra;
    /**
     * Loaded only when Data.isRouteSheetViewEnabled(); onLocationChanged checks the same flag
     * before using it, so it may stay null otherwise.
     */
    private HojaRutaCliente hojaRutaCliente;
    private EditText notesEditText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_compra_confirmation);
        cliente = getIntent().getStringExtra("cliente");
        if (Data.isRouteSheetViewEnabled()) {
            // Needs a row matching both the hojaRutaCliente extra and the customer code; get(0)
            // throws on an empty result.
            hojaRutaCliente = HojaRutaCliente.find(HojaRutaCliente.class, "hojaruta = ? and cliente = ?",
                    getIntent().getStringExtra("hojaRutaCliente"), cliente).get(0);
        }
        notesEditText = (EditText) findViewById(R.id.notes);
        Cliente c = Cliente.find(Cliente.class, "codigo = ?", cliente).get(0);
        TextView clientView = (TextView) findViewById(R.id.client);
        clientView.setText(c.getName());
        noComproButton = (Button) findViewById(R.id.select_sell_condition);
        noComproButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotivoNoCompraDialog.pickMotivoNoCompra(NoCompraConfirmationActivity.this, NoCompraConfirmationActivity.this);
            }
        });
        final Button confirmButton = (Button) findViewById(R.id.button_confirm_request);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are missing, hasPermissions requests them and returns false, so
                // nothing happens on this tap and the button must be pressed again.
                if (hasPermissions()) {
                    confirmRequest();
                }
            }
        });
    }

    private void confirmRequest() {
        if (currentMotivoNoCompra == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_no_compra)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress();
                        // The activity serves both as context and as location callback.
                        new LocationService().requestLocation(NoCompraConfirmationActivity.this, NoCompraConfirmationActivity.this);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onMotivoNoCompraSelected(MotivoNoCompra selectedMotivoNoCompra) {
        this.currentMotivoNoCompra = selectedMotivoNoCompra;
        noComproButton.setText(this.currentMotivoNoCompra.getDescripcion());
    }

    @Override
    public void onLocationChanged(Location location, String provider) {
        // Date, time and seller are taken when the location arrives, not when the user confirmed.
        final ClienteMotivoNoCompra clienteMotivoNoCompra = new ClienteMotivoNoCompra(cliente,
                DateUtil.getDate(), DateUtil.getTimeH_M_S(), Data.getSeller(),
                currentMotivoNoCompra.getItemId(), notesEditText.getText().toString(),
                currentMotivoNoCompra.getDescripcion());
        clienteMotivoNoCompra.setTimestamp(System.currentTimeMillis());
        // A null location still produces a record, with empty latitude and longitude strings in
        // place of coordinates.
        if (location != null) {
            clienteMotivoNoCompra.setLatitude("" + location.getLatitude());
            clienteMotivoNoCompra.setLongitude("" + location.getLongitude());
        } else {
            clienteMotivoNoCompra.setLatitude("");
            clienteMotivoNoCompra.setLongitude("");
        }
        // Saved locally before the sync call, so the record is stored even if syncing fails.
        clienteMotivoNoCompra.save();
        if (Data.isRouteSheetViewEnabled()) {
            hojaRutaCliente.setStatus(HojaRutaCliente.HojaRutaClienteStatus.Visitado);
            hojaRutaCliente.setVisitdate(DateUtil.getDate());
            hojaRutaCliente.save();
        }
        NoCompraService.sync(clienteMotivoNoCompra, new NoCompraService.ClienteMotivoNoCompraoSyncListener() {
            @Override
            public void clienteMotivoNoCompraoSynced(ClienteMotivoNoCompra clienteMotivoNoCompra, boolean synced) {
                // The synced flag is ignored: whether or not the sync succeeded, progress is
                // hidden and the activity returns RESULT_OK with result 11 to its caller.
                hideProgress();
                Intent result = new Intent();
                result.putExtra("result", 11);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}

/*
 * Asks the user to confirm that a client made no purchase, with a spinner of stored reasons and an
 * optional description. On confirm it saves a ClienteMotivoNoCompra record stamped with the
 * current date, time and seller, marks the route-sheet client as visited and saves it, then calls
 * noVentaConfirmada. Any other clicked view calls noVentaCancelada. The reason list is loaded in
 * onCreate, which must run before onClick indexes into it.
 */
package com.lorranex.android.siventas.bertoldi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.adapter.BasicSpinnerAdpater;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.MotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoVentaConfirmationDialog extends Dialog implements android.view.View.OnClickListener{

    Context context;

    /**
     * Client identifier copied as-is into the saved no-purchase record.
     */
    private final String cliente;
    private final HojaRutaCliente hojaRutaCliente;
    private final NoVentaConfirmationListener listener;

    private Button yes;
    private Button no;
    private Spinner spinner;
    /**
     * Filled in onCreate in the same order as the spinner adapter, so a spinner position indexes
     * this list directly.
     */
    private List<MotivoNoCompra> motivosNoCompra;

    public NoVentaConfirmationDialog(Context context, String cliente, HojaRutaCliente hojaRutaCliente, NoVentaConfirmationListener listener) {
        super(context);

        this.context = context;
        this.cliente = cliente;
        this.hojaRutaCliente = hojaRutaCliente;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(context.getString(R.string.no_venta_confirm));
        setContentView(R.layout.alert_no_venta_confirmation);

        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        spinner = (Spinner) findViewById(R.id.razones);
        motivosNoCompra = MotivoNoCompra.find(MotivoNoCompra.class, "");

        // Copied into a list of Spinnerable so the adapter can take it; this compiles only because
        // MotivoNoCompra is a Spinnerable.
        List<BasicSpinnerAdpater.Spinnerable> adapterData = new ArrayList<BasicSpinnerAdpater.Spinnerable>();
        for (MotivoNoCompra motivo : motivosNoCompra) {
            adapterData.add(motivo);
        }

        BasicSpinnerAdpater adpater = new BasicSpinnerAdpater(context, adapterData);
        spinner.setAdapter(adpater);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before validation, so when no reason is selected the toast shows and
        // neither listener method is called.
        dismiss();
        if(v == yes){
            if (!validFields()) {
                Toast.makeText(context, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
                return;
            }

            // Spinner position is valid here because validFields has passed, and it matches the
            // order of motivosNoCompra.
            int selectedMotivo = spinner.getSelectedItemPosition();
            MotivoNoCompra motivoNoCompra = motivosNoCompra.get(selectedMotivo);
            EditText description = (EditText) findViewById(R.id.description);

            // The reason's item id and its description text are both stored, along with the
            // free-text description typed by the user.
            ClienteMotivoNoCompra clienteMotivoNoCompra = new ClienteMotivoNoCompra(cliente, DateUtil.getDate(), DateUtil.getTimeH_M_S(), Data.getSeller(), motivoNoCompra.getItemId(), description.getText().toString(),motivoNoCompra.getDescripcion());
            clienteMotivoNoCompra.save();

            // Marca el cliente de la hoja de ruta como visitado
            hojaRutaCliente.setStatus(HojaRutaCliente.HojaRutaClienteStatus.Visitado);
            // The no-purchase record is saved first, then the route status, and only after both
            // does the listener hear of it.
            hojaRutaCliente.save();

            listener.noVentaConfirmada();
        }else{
            listener.noVentaCancelada();
        }
    }

    /**
     * A reason must be selected; with an empty reason list the position is invalid.
     */
    private boolean validFields() {
        return spinner.getSelectedItemPosition() != Spinner.INVALID_POSITION;
    }

    public interface NoVentaConfirmationListener {
        void noVentaConfirmada();
        void noVentaCancelada();
    }

}

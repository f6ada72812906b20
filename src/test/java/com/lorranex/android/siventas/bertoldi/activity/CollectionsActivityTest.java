package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.ComprobanteInputado;
import com.lorranex.android.siventas.bertoldi.domain.CuentaCorriente;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
        Harness.signInAndSync("V01");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadowed location manager gets an enabled GPS provider and a last known fix; the
        // first test expects the stored collection to carry latitude -34.6 from it.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-34.6);
        location.setLongitude(-58.4);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Opens the screen for the customer as the route does, checks the rows and types the advance. */
    private CollectionsActivity open(String cliente, String advance, int... rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionsActivity.class)
                .putExtra("cliente", cliente).putExtra("hojaRutaCliente", "V01-1");
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class, intent).setup().get();
        // Idling runs what the screen posted while starting, so the list rows exist before
        // getChildAt is called on them.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(R.id.list);
        // Each row is a CheckBox (the read-only test casts it so), so a click ticks it; the same
        // index passed twice would tick and then untick it.
        for (int row : rows) {
            list.getChildAt(row).performClick();
        }
        ((EditText) activity.findViewById(R.id.advance)).setText(advance);
        return activity;
    }

    private static void confirm(CollectionsActivity activity) {
        // Confirm first raises an AlertDialog; saving and sending happen only after its positive
        // button, and waitUntil polls until the screen finishes.
        activity.findViewById(R.id.button_confirm_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Finds a TextView by id under the given root and returns its text; a view of another type
     * throws ClassCastException and a missing id throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void twoEntriesAndAnAdvanceAreSavedSentAndPaid() {
        // Rows 0 and 1 are vouchers 00001523 and 00001587; their balances 15400.00 and 6200.00
        // make the selected total 21600.00, and the 500 advance raises the total to 22100.00.
        CollectionsActivity activity = open("C001", "500", 0, 1);
        assertEquals("Almacén Don José", text(activity, R.id.client));
        assertEquals("Total comprob.: $ 21600.00", text(activity, R.id.selected_total));
        assertEquals("Adelanto: $ 500.00", text(activity, R.id.advance_total));
        assertEquals("Total: $ 22100.00", text(activity, R.id.total));
        confirm(activity);

        Cobranza cobranza = Cobranza.listAll(Cobranza.class).get(0);
        assertEquals("21600.00 500.00 22100.00 2 1", cobranza.getTotalSeleccionado() + " " + cobranza.getTotalAnticipo()
                + " " + cobranza.getTotal() + " " + cobranza.getCantComprobantes() + " " + cobranza.getSync());
        // The date is today's as DateUtil gives it and the latitude comes from the fix set in
        // setUp.
        assertEquals(DateUtil.getDate() + " -34.6", cobranza.getFecha() + " " + cobranza.getLatitude());
        // Only one collection is stored for V01, so a confirm saves a single record.
        assertEquals(1, Cobranza.find(Cobranza.class, "vendedor = ?", "V01").size());
        List<ComprobanteInputado> imputados = cobranza.getComprobantesImputados();
        assertEquals("00001523 1 00001587 2", imputados.get(0).getNumerocomprobante() + " " + imputados.get(0).getLinea()
                + " " + imputados.get(1).getNumerocomprobante() + " " + imputados.get(1).getLinea());
        // Both of the customer's account entries are marked paid locally once the send succeeds.
        assertEquals(2, CuentaCorriente.find(CuentaCorriente.class, "cliente = ? and pagada = ?", "C001", "1").size());

        JsonObject sent = stub.records("Cobranzas").get(0).getAsJsonObject("oCobranza");
        // Amounts go out with a comma as decimal separator, while the screen and the local record
        // use a dot.
        assertEquals("22100,00", sent.get("MontoTotal").getAsString());
        assertEquals(2, sent.getAsJsonArray("DocumentosImputados").size());
        // 00001587 had 2000.00 delivered on 8200.00: what is imputed is its balance.
        assertEquals("6200,00", sent.getAsJsonArray("DocumentosImputados").get(1).getAsJsonObject().get("Monto").getAsString());
        assertEquals("EF", sent.getAsJsonArray("DetallePagos").get(0).getAsJsonObject().get("TipoPago").getAsString());
        for (int i = 0; i < 2; i++) {
            assertEquals("0.00", stub.data().getAsJsonArray("cuenta_corriente").get(i).getAsJsonObject().get("SALDO").getAsString());
        }
    }

    @Test
    public void nothingSelectedOnlyWarns() {
        // With no row ticked and an empty advance, confirm only shows a toast: no dialog is
        // created and nothing is stored.
        CollectionsActivity activity = open("C001", "");
        activity.findViewById(R.id.button_confirm_request).performClick();
        assertEquals("Seleccione un comprobante o ingrese un adelanto", ShadowToast.getTextOfLatestToast());
        // Robolectric clears the latest dialog between tests, so null proves no dialog was shown
        // in this one.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, Cobranza.count(Cobranza.class));
    }

    @Test
    public void aRefusedCollectionKeepsTheLogAndShowsItReadOnly() {
        stub.data().getAsJsonArray("cuenta_corriente").remove(0);
        confirm(open("C001", "", 0));
        Cobranza cobranza = Cobranza.listAll(Cobranza.class).get(0);
        assertEquals(0, cobranza.getSync());
        assertTrue(stub.records("Cobranzas").isEmpty());

        // Passing the stored Cobranza as the "cobranza" extra reopens it for viewing instead of
        // for a customer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionsActivity.class).putExtra("cobranza", cobranza);
        CollectionsActivity view = Robolectric.buildActivity(CollectionsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sync field shows the refusal saved as the collection's status.
        assertEquals(cobranza.getStatus(), text(view, R.id.sync));
        assertTrue(cobranza.getStatus().contains("00001523"));
        // Row 0 alone gives the 15400.00 balance of 00001523, with no advance.
        assertEquals("Total: $ 15400.00", text(view, R.id.total));
        CheckBox entry = (CheckBox) ((ViewGroup) view.findViewById(R.id.list)).getChildAt(0);
        // The entry shows ticked but cannot be clicked, and the confirm button is hidden.
        assertTrue(entry.isChecked() && !entry.isClickable());
        assertEquals(View.GONE, view.findViewById(R.id.button_confirm_request).getVisibility());
    }

    @Test
    public void theVouchersOfADayListItsOrderNoPurchaseAndCollection() {
        // C002's row 0 plus an advance of 1234567.89 goes out as 1239867,89, so that voucher's
        // balance is 5300.00 and large sums keep two decimals with no grouping separator.
        confirm(open("C002", "1234567.89", 0));
        assertEquals("1239867,89", stub.records("Cobranzas").get(0).getAsJsonObject("oCobranza").get("MontoTotal").getAsString());
        // A ready order for C003 and a no-purchase for C001, both dated today, give the vouchers
        // screen one entry in each list beside the collection.
        Pedido pedido = new Pedido("1", "C003");
        pedido.setReady(1);
        pedido.setFechainicio(DateUtil.getDate());
        pedido.setTipo("P");
        pedido.save();
        new ClienteMotivoNoCompra("C001", DateUtil.getDate(), "10:00:00", "V01", "1", "", "Cerrado").save();
        // In MainActivityTest the home asks for the forced sync only in the test that leaves this
        // build unset; here it is saved before the home opens.
        Data.saveLastForceSyncBuild(110);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        ((ViewGroup) main.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Robolectric only records the started intent, so the vouchers screen is built from it by
        // hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ComprobantesActivity vouchers = Robolectric.buildActivity(ComprobantesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The vouchers screen opens on today's date.
        assertEquals(DateUtil.getDate(), text(vouchers, R.id.date));
        View requests = vouchers.findViewById(R.id.requests);
        View collections = vouchers.findViewById(R.id.collections);
        assertTrue(text(requests, R.id.cliente).startsWith("C003 - "));
        assertTrue(text(vouchers.findViewById(R.id.no_buys), R.id.cliente).startsWith("C001 - "));
        // The collection confirmed above is listed as synced.
        assertEquals("Sincronizado", text(collections, R.id.sync));

        ((View) collections.findViewById(R.id.cliente).getParent()).performClick();
        // Clicking a listed collection reopens it in the collections screen, showing the C002
        // customer's name.
        Intent collection = shadowOf(vouchers).getNextStartedActivity();
        CollectionsActivity view = Robolectric.buildActivity(CollectionsActivity.class, collection).setup().get();
        assertEquals("Kiosco La Esquina", text(view, R.id.client));
        assertEquals("Sincronizado", text(view, R.id.sync));
        ((View) requests.findViewById(R.id.cliente).getParent()).performClick();
        // An order opens only for viewing, flagged by the onlyView extra.
        assertTrue(shadowOf(vouchers).getNextStartedActivity().getBooleanExtra("onlyView", false));

        vouchers.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2020, 0, 1) is 1 January 2020, shown as
        // 01/01/2020.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the three lists reload for the new date, all empty then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01/01/2020", text(vouchers, R.id.date));
        assertEquals("No hay pedidos", text(requests, R.id.text));
        assertEquals("No hay no compras", text(vouchers.findViewById(R.id.no_buys), R.id.text));
        assertEquals("No hay cobranzas", text(collections, R.id.text));
    }
}

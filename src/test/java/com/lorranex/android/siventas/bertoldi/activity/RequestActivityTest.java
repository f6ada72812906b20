/*
 * Drives the order screen for today's first pending customer through whole orders against the web
 * API stub: an order with a weighed line that is saved and sent, line validation, editing and
 * removal, and an order the server refuses that then opens read-only. setUp signs in as V01,
 * syncs, grants location and storage permissions and plants a GPS fix, so each test starts with a
 * pending visit and a known position. open builds the intent the order screen needs, addLine picks
 * an article through ProductsActivity and feeds its result back, fillLine answers the line dialog,
 * and confirm saves and waits for the screen to finish.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static com.lorranex.android.siventas.bertoldi.activity.ProductsActivityTest.row;
import static com.lorranex.android.siventas.bertoldi.activity.ProductsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    private WebApiStub stub;
    private HojaRutaCliente visit;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
        Harness.signInAndSync("V01");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requires the sync to have left at least one pending visit for today; its customer and
        // route sheet feed every intent built by open.
        visit = HojaRutaCliente.getPendintesHoy().get(0);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-31.4);
        location.setLongitude(-64.18);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS enabled and this last known fix, a sent order carries latitude -31.4, as
        // checked in the first test.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Opens the order screen as RouteActivity does for today's first customer. */
    private RequestActivity open() {
        // The tipo extra P asks for an order; RouteActivityTest maps the Pedido option to the same
        // value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestActivity.class)
                .putExtra("cliente", visit.getClienteId()).putExtra("hojaRutaCliente", visit.getHojaruta()).putExtra("tipo", "P");
        return Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
    }

    /** Picks the article in ProductsActivity and types its quantity and discount. */
    private void addLine(RequestActivity request, String code, String quantity, String discount) {
        request.findViewById(R.id.add_article).performClick();
        ShadowActivity.IntentForResult started = shadowOf(request).getNextStartedActivityForResult();
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, started.intent).setup().get();
        // With a calling activity set, tapping an article finishes the screen (asserted below),
        // while the home-opened list in ProductsActivityTest stays open.
        shadowOf(products).setCallingActivity(request.getComponentName());
        RecyclerView list = products.findViewById(R.id.products);
        waitUntil(() -> list.getAdapter() != null && row(list, code) != null);
        row(list, code).performClick();
        assertTrue(products.isFinishing());
        // Hands the picker's result code and intent to the order screen, which then shows the
        // quantity dialog that fillLine answers.
        shadowOf(request).receiveResult(started.intent, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        fillLine(quantity, discount, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Fills the latest dialog, whether it was opened by a picked article or by tapping an existing
     * line; BUTTON_POSITIVE keeps the line and BUTTON_NEUTRAL removes it, as the second test
     * shows.
     */
    private static void fillLine(String quantity, String discount, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.quantity)).setText(quantity);
        ((EditText) dialog.findViewById(R.id.line_discount)).setText(discount);
        dialog.getButton(button).performClick();
        // Runs the tasks queued on the main looper so the list and total reflect the dialog before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(RequestActivity request) {
        request.findViewById(R.id.button_confirm_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving and sending end only later, so the test waits until the screen finishes before
        // reading the stored and sent order.
        waitUntil(request::isFinishing);
    }

    private static String total(Activity activity) {
        return ((TextView) activity.findViewById(R.id.total)).getText().toString();
    }

    @Test
    public void anOrderWithAWeighedLineIsSavedSentAndTheCustomerIsSold() {
        RequestActivity request = open();
        request.findViewById(R.id.select_sell_condition).performClick();
        // The third sell condition, at index 2, is the one sent below as CondicionVenta 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        addLine(request, "A004", "2", "");
        addLine(request, "A001", "3", "");
        ((EditText) request.findViewById(R.id.request_discount)).setText("10");
        ((EditText) request.findViewById(R.id.notes)).setText("Entregar \"temprano\"");
        RecyclerView lines = request.findViewById(R.id.articles);
        // A004 costs 5746.00 per unit with an equivalence of 2.5, so 2 units are 5 and the line is
        // 5 × 5746.00 = 28730.00. A001 is 3025.00 each, so 3 units add 9075.00; 37805.00 less the
        // 10% order discount gives 34024.50.
        assertEquals("$28730.00", text(row(lines, "A004"), R.id.price));
        assertEquals("Total: $34024.50", total(request));
        confirm(request);

        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        Pedido pedido = Pedido.listAll(Pedido.class).get(0);
        // The stored total uses a decimal point, while the sent Total, phd_cantid and phd_impuni
        // use a decimal comma; the blank line discount went out as 0.0.
        assertEquals("34024.50", pedido.getTotal());
        // Sync and ready both at 1 mark the order as accepted by the server, unlike the refused
        // order in the last test.
        assertEquals(1, pedido.getSync());
        assertEquals(1, pedido.getReady());
        JsonObject sent = stub.records("Pedidos").get(0).getAsJsonObject("oPedido");
        assertEquals("34024,50", sent.get("Total").getAsString());
        assertEquals("3", sent.get("CondicionVenta").getAsString());
        assertEquals("10", sent.get("Bonificacion").getAsString());
        assertEquals("Entregar \"temprano\"", sent.get("Observaciones").getAsString());
        assertEquals("-31.4", sent.get("Latitud").getAsString());
        JsonObject weighed = sent.getAsJsonArray("Detalle").get(0).getAsJsonObject();
        assertEquals("5,00", weighed.get("phd_cantid").getAsString());
        assertEquals("5746,00", weighed.get("phd_impuni").getAsString());
        assertEquals("0.0", weighed.get("phd_bonifi").getAsString());
        // After the sale the visit moves to today's visited list with its sold flag set.
        HojaRutaCliente sold = HojaRutaCliente.getVisitadosHoy().get(0);
        assertEquals(visit.getClienteId(), sold.getClienteId());
        assertEquals(1, sold.getIsSellled());
    }

    @Test
    public void linesNeedAQuantityCarryTheirDiscountAndCanBeEditedOrRemoved() {
        RequestActivity request = open();
        // Confirming with no lines only shows a toast; nothing is stored.
        request.findViewById(R.id.button_confirm_request).performClick();
        assertEquals(request.getString(R.string.request_without_articles), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Pedido.count(Pedido.class));

        RecyclerView lines = request.findViewById(R.id.articles);
        // A blank quantity is refused with a toast and adds no line.
        addLine(request, "A001", "", "0");
        assertEquals(request.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, lines.getAdapter().getItemCount());

        addLine(request, "A001", "2", "10");
        // 2 × 3025.00 = 6050.00 less 10% is 5445.00, and the line shows its discount as 10.0%.
        assertEquals("$5445.00", text(row(lines, "A001"), R.id.price));
        assertEquals("10.0%", text(row(lines, "A001"), R.id.discount));
        assertEquals("Total: $5445.00", total(request));
        row(lines, "A001").performClick();
        // Editing to 4 units keeps the discount: 4 × 3025.00 × 0.9 = 10890.00.
        fillLine("4", "10", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Total: $10890.00", total(request));
        row(lines, "A001").performClick();
        // The neutral button removes the line, leaving the total at 0.00.
        fillLine("4", "10", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, lines.getAdapter().getItemCount());
        assertEquals("Total: $0.00", total(request));
    }

    @Test
    public void aRefusedOrderIsKeptUnsentAndOpensReadOnly() {
        RequestActivity request = open();
        addLine(request, "A001", "1", "0");
        // Drops the first article from the server's catalogue before confirming; the test expects
        // the order, whose only line is A001, to be refused.
        stub.data().getAsJsonArray("articulos").remove(0);
        confirm(request);

        Pedido pedido = Pedido.listAll(Pedido.class).get(0);
        assertEquals(0, pedido.getSync());
        // Refused means kept with sync 0 after one attempt, with a status naming A001 and no
        // record received by the server.
        assertEquals(1, pedido.getSyncTryed());
        assertTrue(pedido.getStatus().contains("A001"));
        assertTrue(stub.records("Pedidos").isEmpty());

        // As PedidoFragment opens a stored order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestActivity.class)
                .putExtra("cliente", pedido.getCliente()).putExtra("hojaRutaCliente", pedido.getHojaruta())
                .putExtra("pedido", "" + pedido.getId()).putExtra("onlyView", true);
        // The pedido extra is the stored order's id as text, and onlyView opens it without
        // editing; one A001 at 0% reloads as 3025.00.
        RequestActivity view = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        assertEquals("Total: $3025.00", total(view));
        assertEquals(View.GONE, view.findViewById(R.id.add_article).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_confirm_request).getVisibility());
        // Clears earlier dialogs so the null check proves that tapping the line opens none.
        ShadowDialog.reset();
        row(view.findViewById(R.id.articles), "A001").performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

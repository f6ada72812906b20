package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.VISITED;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.back;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.icon;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.noPurchase;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.openHome;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.openRoute;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.pickDay;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.text;
import static com.lorranex.android.siventas.bertoldi.activity.RouteActivityTest.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.dialog.NoVentaConfirmationDialog;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.MotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import webapi.WebApiStub;

/** A no-purchase taken from the route: stored, the customer visited, sent and marked synced. */
@RunWith(RobolectricTestRunner.class)
public class NoCompraConfirmationActivityTest {

    private WebApiStub stub;
    /**
     * The route opened in setUp; back delivers the screen's result to it, and the dialog test uses
     * it as context.
     */
    private RouteActivity route;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
        Harness.signInAndSync("V01");
        RouteActivityTest.deviceReady();
        route = openRoute();
        pickDay(route, "Miercoles");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void aNoPurchaseIsStoredSentAndMarkedSynced() {
        // visit takes C003 from the pending list with the "No compra" action; the started intent
        // is kept to open the screen.
        Intent intent = visit(route, RouteActivityTest.PENDING, "C003", "No compra").intent;
        NoCompraConfirmationActivity screen = Robolectric.buildActivity(NoCompraConfirmationActivity.class, intent).setup().get();
        assertEquals("Supermercado El Sol", text(screen, R.id.client));
        // Without a reason, confirm does nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        // With no reason chosen, confirm raises no dialog, so the latest dialog is still the same
        // object.
        screen.findViewById(R.id.button_confirm_request).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // Finishing this screen lets noPurchase open a fresh one from the same intent.
        screen.finish();

        // With true the record gets coordinates; the next test passes false and gets empty ones.
        // The quotes in the description check that it passes through unchanged.
        screen = noPurchase(intent, true, "Sin dinero, pide volver otro día", "Vuelve el \"viernes\"");
        assertEquals("Sin dinero, pide volver otro día", text(screen, R.id.select_sell_condition));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(11, shadowOf(screen).getResultIntent().getIntExtra("result", 0));

        ClienteMotivoNoCompra record = ClienteMotivoNoCompra.listAll(ClienteMotivoNoCompra.class).get(0);
        // The chosen reason is stored as code "3", with the coordinates the device reported.
        assertEquals(Arrays.asList("C003", "V01", "3", "Vuelve el \"viernes\"", DateUtil.getDate(), "-31.4201", "-64.1888"),
                Arrays.asList(record.getCliente(), record.getVendedor(), record.getMotivo(), record.getDescripcion(),
                        record.getFecha(), record.getLatitude(), record.getLongitude()));
        assertEquals(1, record.getSync());
        // The NoVentas body carries the same values under noCompra with other field names.
        JsonObject sent = stub.records("NoVentas").get(0).getAsJsonObject("noCompra");
        assertEquals(Arrays.asList("C003", "3", "V01", "Vuelve el \"viernes\"", "-31.4201", "-64.1888"),
                Arrays.asList(sent.get("ClienteCodigo").getAsString(), sent.get("MotivoNoCompra").getAsString(),
                        sent.get("VendedorCodigo").getAsString(), sent.get("Observaciones").getAsString(),
                        sent.get("Latitud").getAsString(), sent.get("Longitud").getAsString()));
        // The route entry V01-4 for C003 is marked Visitado with today's date.
        HojaRutaCliente hrc = HojaRutaCliente.find(HojaRutaCliente.class, "hojaruta = ? and cliente = ?", "V01-4", "C003").get(0);
        assertEquals(HojaRutaCliente.HojaRutaClienteStatus.Visitado, hrc.getStatus());
        assertEquals(DateUtil.getDate(), hrc.getVisitdate());

        // After the accepted send the home counts every order as synced, and the vouchers screen
        // lists the no-purchase as synced.
        assertEquals("Pedidos sincronizados: Todos", text(openHome(), R.id.synced_requests));
        assertEquals("C003 - Supermercado El Sol | Sincronizado", voucher());
    }

    @Test
    public void withNoLocationTheRecordCarriesEmptyCoordinates() {
        // Without a location both the record and the sent body carry empty coordinates, and the
        // send still succeeds.
        noPurchase(visit(route, RouteActivityTest.PENDING, "C004", "No compra").intent, false, "Comercio cerrado", "");
        ClienteMotivoNoCompra record = ClienteMotivoNoCompra.listAll(ClienteMotivoNoCompra.class).get(0);
        assertEquals(Arrays.asList("", "", 1), Arrays.asList(record.getLatitude(), record.getLongitude(), record.getSync()));
        JsonObject sent = stub.records("NoVentas").get(0).getAsJsonObject("noCompra");
        assertEquals("", sent.get("Latitud").getAsString());
    }

    @Test
    public void aReasonTheStandInRefusesIsStoredUnsyncedWithItsAnswer() {
        // The company withdrew reason 4 after the device downloaded it.
        for (Iterator<JsonElement> it = stub.data().getAsJsonArray("MOTIVO_NO_COMPRA").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("mnc_codigo").getAsString().equals("4")) {
                it.remove();
            }
        }
        IntentForResult started = visit(route, RouteActivityTest.PENDING, "C001", "No compra");
        // The status below names reason 4, the one picked here as "No estaba el encargado", which
        // the device still offers.
        NoCompraConfirmationActivity screen = noPurchase(started.intent, true, "No estaba el encargado", "");
        assertEquals(11, shadowOf(screen).getResultIntent().getIntExtra("result", 0));
        assertTrue(stub.records("NoVentas").isEmpty());

        ClienteMotivoNoCompra record = ClienteMotivoNoCompra.listAll(ClienteMotivoNoCompra.class).get(0);
        assertEquals(0, record.getSync());
        assertEquals("Motivo de no compra desconocido: '4'", record.getStatus());
        // After back hands the result to the route, the customer sits among the visited ones with
        // the red no-purchase icon.
        back(route, started, screen);
        assertEquals(R.drawable.no_compra_rojo, icon(route, VISITED, "C001"));
        // One no-purchase, not synced, reads as 0/1 on the home.
        assertEquals("Pedidos sincronizados: 0/1", text(openHome(), R.id.synced_requests));
        assertEquals("C001 - Almacén Don José | Motivo de no compra desconocido: '4'", voucher());
    }

    @Test
    public void theNoSaleDialogNeedsAReasonAndItsCancelOnlyCancels() {
        // With every reason deleted the dialog has none to pick, so yes only shows the fill-all
        // toast.
        MotivoNoCompra.deleteAll(MotivoNoCompra.class);
        HojaRutaCliente hrc = HojaRutaCliente.find(HojaRutaCliente.class, "hojaruta = ? and cliente = ?", "V01-4", "C003").get(0);
        List<String> calls = new ArrayList<>();
        NoVentaConfirmationDialog.NoVentaConfirmationListener listener = new NoVentaConfirmationDialog.NoVentaConfirmationListener() {
            public void noVentaConfirmada() {
                calls.add("confirmada");
            }

            public void noVentaCancelada() {
                calls.add("cancelada");
            }
        };
        // The dialog is given the route as context and C003's route entry.
        NoVentaConfirmationDialog dialog = new NoVentaConfirmationDialog(route, "C003", hrc, listener);
        dialog.show();
        assertEquals("Confirmar no venta", shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Complete todos los campos", ShadowToast.getTextOfLatestToast());

        dialog = new NoVentaConfirmationDialog(route, "C003", hrc, listener);
        dialog.show();
        dialog.findViewById(R.id.btn_no).performClick();
        // The list holds only "cancelada": yes made no call earlier, no made one, and nothing was
        // stored.
        assertEquals(Arrays.asList("cancelada"), calls);
        assertEquals(0, ClienteMotivoNoCompra.count(ClienteMotivoNoCompra.class));
    }

    /** Today's only no-purchase as the vouchers screen lists it: customer | sync state. */
    private static String voucher() {
        // Built without an intent, the screen shows today's vouchers; the wait ends only once the
        // no-purchase list holds exactly one row.
        ComprobantesActivity vouchers = Robolectric.buildActivity(ComprobantesActivity.class).setup().get();
        RouteActivityTest.layout(vouchers);
        View noBuys = vouchers.findViewById(R.id.no_buys);
        RecyclerView list = noBuys.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 1);
        return ((TextView) noBuys.findViewById(R.id.cliente)).getText() + " | " + ((TextView) noBuys.findViewById(R.id.sync)).getText();
    }
}

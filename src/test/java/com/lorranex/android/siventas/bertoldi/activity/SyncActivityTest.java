/*
 * Robolectric tests of the sync screen against the WebApiStub that setUp gets from Harness and
 * tearDown stops. Each test seeds settings or local rows, presses master sync (confirming its
 * dialog) or upload, and waits until the activity's isSyncing flag clears. It then checks the
 * latest toast, the stored sync flags, the bodies the stub accepted and each step's icon,
 * identified by the drawable it was built from. Failure cases either send data the stub refuses or
 * point ServiceFactory at partial servers that answer only some endpoints.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Articulo;
import com.lorranex.android.siventas.bertoldi.domain.ArticuloPedido;
import com.lorranex.android.siventas.bertoldi.domain.Cliente;
import com.lorranex.android.siventas.bertoldi.domain.ClienteMotivoNoCompra;
import com.lorranex.android.siventas.bertoldi.domain.Cobranza;
import com.lorranex.android.siventas.bertoldi.domain.ComprobanteInputado;
import com.lorranex.android.siventas.bertoldi.domain.CuentaCorriente;
import com.lorranex.android.siventas.bertoldi.domain.DetallePagos;
import com.lorranex.android.siventas.bertoldi.domain.HojaRuta;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.domain.Pedido;
import com.lorranex.android.siventas.bertoldi.service.ServiceFactory;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Looks a view up by its id name, so loops can build names such as check_1 to check_7 instead
     * of naming each R.id constant.
     */
    private static ImageView view(SyncActivity sync, String id) {
        return sync.findViewById(sync.getResources().getIdentifier(id, "id", sync.getPackageName()));
    }

    /**
     * Robolectric's drawable shadow records the resource the drawable was created from; the tests
     * use it to tell the success (sincronizado), failure (xs) and waiting (sin_sincornizar) images
     * apart.
     */
    private static int icon(SyncActivity sync, String id) {
        return shadowOf(view(sync, id).getDrawable()).getCreatedFromResId();
    }

    private static SyncActivity syncMasters() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // The click opens an AlertDialog, and its positive button is pressed next; only then does
        // the helper wait for isSyncing to clear.
        sync.findViewById(R.id.button_master_sync).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !sync.isSyncing);
        return sync;
    }

    private static SyncActivity upload() {
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        sync.findViewById(R.id.button_master_request).performClick();
        waitUntil(() -> !sync.isSyncing);
        return sync;
    }

    @Test
    public void theMasterSyncFillsTheSevenTablesAndThenTheForcedSyncIsDone() {
        Harness.setUpAccount();
        Data.saveSeller("V01");
        // The stub filters by these values: only articles priced in list "1", and only the route
        // sheets of seller V01 with their customers.
        Data.saveDefaultPriceList("1");
        SyncActivity sync = syncMasters();

        assertEquals(text(R.string.message_sync_successful), ShadowToast.getTextOfLatestToast());
        // The counts come from the stub's data file as filtered there; account entries include
        // only rows with a positive SALDO.
        assertEquals(7, Articulo.count(Articulo.class));
        assertEquals(7, HojaRuta.count(HojaRuta.class));
        assertEquals(19, HojaRutaCliente.count(HojaRutaCliente.class));
        assertEquals(8, Cliente.count(Cliente.class));
        assertEquals(8, CuentaCorriente.count(CuentaCorriente.class));
        for (int i = 1; i <= 7; i++) {
            assertEquals(R.drawable.sincronizado, icon(sync, "check_state_" + i));
        }
        assertEquals("Hace instantes", ((TextView) sync.findViewById(R.id.text_view_last_sync_masters)).getText().toString());

        // A second activity presses upload after the master sync. With nothing to send, it must
        // still record the forced sync that Data.getLastForceSyncBuild reads.
        SyncActivity requests = upload();
        assertEquals(110, Data.getLastForceSyncBuild());
        // Nothing to send: 0 of 0 leaves the bar empty.
        PercentRelativeLayout.LayoutParams bar = (PercentRelativeLayout.LayoutParams) requests.findViewById(R.id.bar).getLayoutParams();
        assertEquals(0f, bar.getPercentLayoutInfo().widthPercent, 0f);
    }

    /**
     * Runs a started sync one main-looper task at a time. After each, every step icon that still
     * shows the waiting image must still spin.
     */
    private static void runCheckingSpins(SyncActivity sync, String icons, int count) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The click may leave the start queued on the main looper, so tasks run until isSyncing
        // turns true; otherwise the loop below would stop at once.
        while (!sync.isSyncing) {
            looper.runOneTask();
        }
        // A 20-second wall-clock limit: a sync still running then leaves the loop and fails the
        // assertFalse at the end instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (sync.isSyncing && System.currentTimeMillis() < end) {
            // With no main-looper task queued, the sync is waiting on work off the main thread, so
            // a 5 ms sleep lets that work post its results.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            // Icons are checked after every single task, so a step shown waiting without a running
            // animation is caught even if a later task would start one.
            for (int i = 1; i <= count; i++) {
                if (icon(sync, icons + i) == R.drawable.sin_sincornizar) {
                    Animation spin = view(sync, icons + i).getAnimation();
                    assertTrue(icons + i, spin != null && spin.getStartTime() != Long.MIN_VALUE);
                }
            }
        }
        assertFalse(sync.isSyncing);
    }

    @Test
    public void eachStepIconSpinsUntilItsOwnServiceReports() throws Exception {
        Harness.signInAndSync("V01");
        noPurchase();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Started directly rather than through upload(), so that runCheckingSpins, not waitUntil,
        // runs the sync and inspects the icons between tasks.
        sync.findViewById(R.id.button_master_request).performClick();
        runCheckingSpins(sync, "check_sync_pedido_", 2);

        sync.findViewById(R.id.button_master_sync).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runCheckingSpins(sync, "check_", 7);
        assertEquals(text(R.string.message_sync_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesWithoutBodyOrUnreadableFailEveryStep() throws Exception {
        Harness.signInAndSync("V01");
        Pedido pedido = order("A001");
        ClienteMotivoNoCompra noCompra = noPurchase();
        Cobranza cobranza = collection();
        String token = "{\"resultado\": {\"estado\": \"ok\"}, \"token\": \"t1\"}";

        // Only the token is answered: the uploads get HTTP 404 and stay unsent.
        HttpServer tokenOnly = Harness.startPartialServer(Collections.singletonMap("Token", token));
        ServiceFactory.changeApiBaseUrl(Harness.baseUrl(tokenOnly));
        upload();
        assertEquals(text(R.string.message_sync_with_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Pedido.findById(Pedido.class, pedido.getId()).getSync());
        assertEquals(0, ClienteMotivoNoCompra.findById(ClienteMotivoNoCompra.class, noCompra.getId()).getSync());
        assertEquals(0, Cobranza.findById(Cobranza.class, cobranza.getId()).getSync());

        // No token either.
        HttpServer none = Harness.startPartialServer(new HashMap<>());
        ServiceFactory.changeApiBaseUrl(Harness.baseUrl(none));
        // The reset makes the check below see a toast from this upload, not the same error text
        // left by the previous one.
        ShadowToast.reset();
        upload();
        assertEquals(text(R.string.message_sync_with_error), ShadowToast.getTextOfLatestToast());

        // The seven tables get HTTP 404, then a reply that is not JSON: each step is marked failed.
        for (HttpServer tables : new HttpServer[]{tokenOnly, Harness.startPartialServer(Map.of("Token", token, "Tablas", "no es JSON"))}) {
            ServiceFactory.changeApiBaseUrl(Harness.baseUrl(tables));
            ShadowToast.reset();
            SyncActivity sync = syncMasters();
            assertEquals(text(R.string.message_sync_with_error), ShadowToast.getTextOfLatestToast());
            for (int i = 1; i <= 7; i++) {
                assertEquals(R.drawable.xs, icon(sync, "check_" + i));
            }
            tables.stop(0);
        }
        none.stop(0);
    }

    @Test
    public void aRefusedTableFailsTheMasterSyncAndIsMarked() {
        Harness.setUpAccount();
        Data.saveSeller("V01");
        // With list "9" the test expects a failure of just this table: the stub's articulo_precios
        // case refuses a list that prices no article.
        Data.saveDefaultPriceList("9");
        SyncActivity sync = syncMasters();

        assertEquals(text(R.string.message_sync_with_error), ShadowToast.getTextOfLatestToast());
        // Step 1 is the refused table. Step 2 still reaches the success image, so the sync goes on
        // after a refused table.
        assertEquals(R.drawable.xs, icon(sync, "check_state_1"));
        assertEquals(R.drawable.xs, icon(sync, "check_1"));
        assertEquals(R.drawable.sincronizado, icon(sync, "check_state_2"));
        assertEquals("NO SINCRONIZADO", Data.getStatusProductService());
        assertEquals(-1L, Data.getLastUpdateMasters());
    }

    /** Stores an unsent order of one line of the given article. */
    private static Pedido order(String articulo) {
        Pedido pedido = new Pedido(null, "C001");
        pedido.setVendedor("V01");
        pedido.setFechainicio(DateUtil.getDate());
        pedido.setTipo("P");
        pedido.setBonificacion("0");
        // 6050.0 is the single line's 2 units at 3025 each. Sync is left unset, and these tests
        // read it back as 0 until an upload succeeds.
        pedido.setTotal("6050.0");
        pedido.setReady(1);
        pedido.save();
        // The line refers to the order by its id as text, which exists only after pedido.save(),
        // so the order is saved first.
        ArticuloPedido line = new ArticuloPedido("" + pedido.getId(), articulo, "Línea", 2f, "0", "1", "V01-1");
        line.setPrice(3025f);
        line.save();
        return pedido;
    }

    /** Stores an unsent no-purchase. */
    private static ClienteMotivoNoCompra noPurchase() {
        // The stub accepts a no-sale only for a customer in its clientes table and a reason code
        // found in MOTIVO_NO_COMPRA.
        ClienteMotivoNoCompra noCompra = new ClienteMotivoNoCompra("C002", DateUtil.getDate(), DateUtil.getTimeH_M_S(), "V01", "1", "", "Comercio cerrado");
        noCompra.save();
        return noCompra;
    }

    /** Stores an unsent collection of the balance of C001's first entry. */
    private static Cobranza collection() {
        // Needs account entries from an earlier master sync: with none for C001, get(0) throws
        // IndexOutOfBoundsException.
        CuentaCorriente entry = CuentaCorriente.find(CuentaCorriente.class, "cliente = ?", "C001").get(0);
        Cobranza cobranza = new Cobranza("C001", "Almacén Don José", "V01", DateUtil.getDate(), DateUtil.getTimeH_M_S());
        // The total and the cash payment both equal the entry's saldo. The stub accepts the
        // imputed document only if it matches an unpaid entry of C001, then lowers that SALDO by
        // the amount, never below zero.
        cobranza.setTotal(entry.getSaldo());
        cobranza.save();
        new ComprobanteInputado(entry, "" + cobranza.getId(), 1).save();
        new DetallePagos("" + cobranza.getId(), DetallePagos.EFECTIVO, entry.getSaldo()).save();
        return cobranza;
    }

    @Test
    public void theUploadSendsOrdersNoPurchasesAndCollections() {
        Harness.signInAndSync("V01");
        Pedido pedido = order("A001");
        ClienteMotivoNoCompra noCompra = noPurchase();
        Cobranza cobranza = collection();

        SyncActivity sync = upload();

        assertEquals(text(R.string.message_sync_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Pedido.findById(Pedido.class, pedido.getId()).getSync());
        assertEquals(1, ClienteMotivoNoCompra.findById(ClienteMotivoNoCompra.class, noCompra.getId()).getSync());
        assertEquals(1, Cobranza.findById(Cobranza.class, cobranza.getId()).getSync());
        // Each endpoint records a body only after all its checks pass, so one record each means
        // all three were accepted.
        assertEquals(1, stub.records("Pedidos").size());
        assertEquals(1, stub.records("NoVentas").size());
        assertEquals(1, stub.records("Cobranzas").size());
        // 3/3 counts the order, the no-purchase and the collection stored above.
        assertEquals("Comprobantes sincronizados: 3/3", ((TextView) sync.findViewById(R.id.text_view_synced_total_requests)).getText().toString());
        assertEquals(R.drawable.sincronizado, icon(sync, "check_state_pedidos_1"));
    }

    @Test
    public void aRefusedOrderKeepsTheServersReasonAndFailsTheUpload() {
        Harness.signInAndSync("V01");
        Pedido pedido = order("ZZZ");

        SyncActivity sync = upload();

        assertEquals(text(R.string.message_sync_with_error), ShadowToast.getTextOfLatestToast());
        // The stub's detail check refuses an article code it cannot find and names that code in
        // its log. A status containing ZZZ therefore shows the server's reason was stored, and the
        // refused body is not recorded.
        Pedido stored = Pedido.findById(Pedido.class, pedido.getId());
        assertEquals(0, stored.getSync());
        assertEquals(1, stored.getSyncTryed());
        assertTrue(stored.getStatus().contains("ZZZ"));
        assertEquals(R.drawable.xs, icon(sync, "check_state_pedidos_1"));
        assertEquals(0, stub.records("Pedidos").size());
    }
}

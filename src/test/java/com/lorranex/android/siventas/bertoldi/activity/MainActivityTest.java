package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.ArticuloPedido;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;
import com.lorranex.android.siventas.bertoldi.service.ServiceFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
        Harness.setUpAccount();
        Data.saveSeller("V01");
        Data.saveDefaultPriceList("1");
        Data.saveLogedIn(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Opens the home and waits for the account URL and token chain to end. */
    private static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress view is gone after a failed lookup as well, which the test with a bodiless
        // server relies on when it calls this.
        waitUntil(() -> home.findViewById(R.id.progress).getVisibility() == View.GONE);
        return home;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsTheSellerFourRowsAndAsksForTheForcedSync() {
        Data.saveToken(null);
        MainActivity home = openHome();

        assertEquals("Vendedor: Juan Perez", ((TextView) home.findViewById(R.id.seller)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.last_end_route)).getText().toString().contains("No Finalizado"));
        // No sync has been made yet, shown as "-".
        assertEquals("Última sincronización: -", ((TextView) home.findViewById(R.id.last_sync)).getText().toString());
        assertEquals("Pedidos sincronizados: Todos", ((TextView) home.findViewById(R.id.synced_requests)).getText().toString());
        RecyclerView menu = home.findViewById(R.id.recycler);
        // The menu has four rows; the fourth reports the end of the day's route.
        assertEquals(4, menu.getAdapter().getItemCount());
        TextView fourth = ((ViewGroup) menu.getChildAt(3)).findViewById(R.id.name);
        assertEquals("Informar de Fin de Recorrido del Día", fourth.getText().toString());

        assertEquals(stub.baseUrl(), Data.getUrl());
        assertTrue(Data.getToken() != null);
        // No forced-sync build is saved in this test, so the home asks for a sync with a toast and
        // starts the sync screen on its own.
        assertEquals(text(R.string.you_need_sync_app), ShadowToast.getTextOfLatestToast());
        assertEquals(SyncActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The floating button opens the same sync screen.
        home.findViewById(R.id.fab).performClick();
        assertEquals(SyncActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEndOfRouteIsReportedOnceADay() {
        // Unlike the first test, a last forced-sync build of 110 is saved before the home opens.
        Data.saveLastForceSyncBuild(110);
        MainActivity home = openHome();
        RecyclerView menu = home.findViewById(R.id.recycler);

        menu.getChildAt(3).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.string.ok_fin_recorrido).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V01", stub.records("FinRecorrido").get(0).get("CodigoVendedor").getAsString());
        assertTrue(((TextView) home.findViewById(R.id.last_end_route)).getText().toString().endsWith(" Finalizado"));

        menu.getChildAt(3).performClick();
        assertEquals(text(R.string.end_route_confirmed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stub.records("FinRecorrido").size());
    }

    @Test
    public void aRefusedEndOfRouteShowsTheError() throws Exception {
        Data.saveLastForceSyncBuild(110);
        MainActivity home = openHome();
        Data.saveToken("vencido");

        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(3).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.string.error_fin_recorrido).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stub.records("FinRecorrido").size());
        // A refused report leaves the header at No Finalizado.
        assertTrue(((TextView) home.findViewById(R.id.last_end_route)).getText().toString().contains("No Finalizado"));

        // A server that answers without a body (HTTP 404) shows the same error.
        HttpServer none = Harness.startPartialServer(new HashMap<>());
        // With the API base pointing at a server with no routes, the report gets a 404 without a
        // body.
        ServiceFactory.changeApiBaseUrl(Harness.baseUrl(none));
        // Resetting the toast record keeps the wait below from matching the error toast of the
        // first attempt.
        ShadowToast.reset();
        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(3).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.string.error_fin_recorrido).equals(ShadowToast.getTextOfLatestToast()));
        none.stop(0);
    }

    @Test
    public void aLookupOrTokenAnsweredWithoutBodyLeavesTheHomeUsable() throws Exception {
        Data.saveLastForceSyncBuild(110);
        // A server with no routes answers the account URL lookup with a 404; no token is stored,
        // yet the home still finishes opening.
        HttpServer none = Harness.startPartialServer(new HashMap<>());
        Data.saveAccountUrl(Harness.baseUrl(none) + "CuentaUrl");
        openHome();
        assertNull(Data.getToken());

        // This server answers only the lookup: the stored URL is expected to be its own base,
        // while the token call that follows finds no route and leaves the token null.
        HttpServer lookupOnly = Harness.startPartialServer(Collections.singletonMap("CuentaUrl", "{\"estado\": \"ok\", \"retorno\": \"{base}\"}"));
        Data.saveAccountUrl(Harness.baseUrl(lookupOnly) + "CuentaUrl");
        openHome();
        assertEquals(Harness.baseUrl(lookupOnly), Data.getUrl());
        assertNull(Data.getToken());
        none.stop(0);
        lookupOnly.stop(0);
    }

    @Test
    public void aMandatoryUpdateCannotBeCancelled() {
        stub.data().addProperty("VersionMin", "120");
        stub.data().addProperty("VersionMax", "120");
        openHome();
        AlertDialog dialog = latestDialog();
        assertEquals("SIVentas necesita actualizarse", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /**
     * Opens the reset item, types the password into the dialog's custom view, whose first child is
     * the EditText, accepts, and idles so the work it posts runs.
     */
    private static void reset(MainActivity home, String password) {
        shadowOf(home).clickMenuItem(R.id.action_initial_configuration);
        AlertDialog dialog = latestDialog();
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuSignsOutResetsWithThePasswordAndShowsTheVersion() {
        Data.saveLastForceSyncBuild(110);
        MainActivity home = openHome();

        // A wrong password shows a toast and keeps the account with its two sellers.
        reset(home, "1234");
        assertEquals(text(R.string.message_check_password), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Vendedor.count(Vendedor.class));

        shadowOf(home).clickMenuItem(R.id.action_about);
        assertEquals("Version: 1.1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // An order line saved before signing out is deleted by it; sign out also clears the
        // signed-in flag, finishes the home and opens login.
        new ArticuloPedido("1", "A001", "Línea", 1f, "0", "1", "V01-1").save();
        shadowOf(home).clickMenuItem(R.id.action_sign_out);
        assertEquals(0, ArticuloPedido.count(ArticuloPedido.class));
        assertFalse(Data.getLogedIn());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The home still opens after sign out; the reset password this test accepts clears the
        // sellers and the account and opens configuration.
        MainActivity other = openHome();
        reset(other, "1847");
        assertEquals(0, Vendedor.count(Vendedor.class));
        assertEquals(0, Data.getAccount());
        assertEquals(InitialConfigurationActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}

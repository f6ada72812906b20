/*
 * Tests the route sheet opened from the home menu's Ruta row: today's customers listed in route
 * order, the options offered for a customer, a no-purchase moving one to the visited list, picking
 * another day or all days, the search, and a single customer list when the route sheet view is
 * turned off. setUp starts the web API stub, signs in as V01, syncs and calls deviceReady. The
 * static helpers drive the screens the way a user would: openHome and openRoute launch them from
 * the login, rows and assertRows read what a list shows after forcing a layout, visit taps a
 * customer and an option, and noPurchase completes the no-purchase screen so back can return its
 * result to the route.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.HojaRutaCliente;
import com.lorranex.android.siventas.bertoldi.utill.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webapi.WebApiStub;

/** The route sheet, from the launcher's home "Ruta" row, over the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    /**
     * Containers of the pending and visited lists; list takes the RecyclerView that is their first
     * child.
     */
    static final int PENDING = R.id.pending_container;
    static final int VISITED = R.id.visited_container;
    /**
     * Wednesday's customers of V01 as code - name rows, in their route order.
     */
    static final List<String> WEDNESDAY = Arrays.asList("C004 - Despensa Marta", "C003 - Supermercado El Sol",
            "C001 - Almacén Don José");

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
        Harness.signInAndSync("V01");
        deviceReady();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void todaysRouteListsItsCustomersInOrderAndANoPurchaseMovesOneToVisited() {
        RouteActivity route = openRoute();
        assertEquals("Día: " + DateUtil.getDayName(), text(route, R.id.day_name));
        // Expected rows come from the server data and the current day, so the test holds on any
        // weekday.
        List<String> today = todaysRoute();
        assertRows(today, route, PENDING);
        assertRows(Arrays.asList("No hay clientes visitados"), route, VISITED);

        // Rows read code - name, so the first four characters are the customer code.
        String code = today.get(0).substring(0, 4);
        // The route sheet code joins the seller and DateUtil.getDay(); on Wednesday it is V01-4,
        // as used in the next test.
        String sheet = "V01-" + DateUtil.getDay();
        // Each option label is paired with the tipo extra it should send; Cobranza opens
        // CollectionsActivity, which gets no tipo, so getStringExtra returns null.
        String[][] kinds = {{"Pedido", "P"}, {"Cambio", "C"}, {"Devolución", "D"}, {"Cobranza", null}};
        for (String[] kind : kinds) {
            Intent started = visit(route, PENDING, code, kind[0]).intent;
            assertEquals((kind[1] == null ? CollectionsActivity.class : RequestActivity.class).getName(),
                    started.getComponent().getClassName());
            assertEquals(Arrays.asList(code, sheet, kind[1]), Arrays.asList(started.getStringExtra("cliente"),
                    started.getStringExtra("hojaRutaCliente"), started.getStringExtra("tipo")));
            // A cancelled screen leaves the customer pending.
            shadowOf(route).receiveResult(started, Activity.RESULT_CANCELED, null);
            assertRows(today, route, PENDING);
        }

        IntentForResult started = visit(route, PENDING, code, "No compra");
        assertEquals(NoCompraConfirmationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(sheet, started.intent.getStringExtra("hojaRutaCliente"));
        // Completes the no-purchase screen with a GPS fix and a reason, then returns its result to
        // the route.
        back(route, started, noPurchase(started.intent, true, "Comercio cerrado", ""));

        // Only the first customer leaves the pending list; when today's route had just that one,
        // the empty message is expected instead.
        List<String> pending = new ArrayList<>(today.subList(1, today.size()));
        assertRows(pending.isEmpty() ? Arrays.asList("No hay clientes pendientes") : pending, route, PENDING);
        assertRows(today.subList(0, 1), route, VISITED);
        // The visited row shows the red no-purchase icon, and the server received a no-sale record
        // for the customer.
        assertEquals(R.drawable.no_compra_rojo, icon(route, VISITED, code));
        assertEquals(code, stub.records("NoVentas").get(0).getAsJsonObject("noCompra").get("ClienteCodigo").getAsString());
    }

    @Test
    public void anotherDayAllDaysAndTheSearchReloadBothLists() {
        RouteActivity route = openRoute();
        pickDay(route, "Miercoles");
        assertEquals("Día: Miercoles", text(route, R.id.day_name));
        assertRows(WEDNESDAY, route, PENDING); // route order 1, 2, 10

        // Back from an order: RequestActivity has marked the customer visited and sold.
        IntentForResult order = visit(route, PENDING, "C003", "Pedido");
        // The row of Wednesday's sheet V01-4 for C003, updated here with the state a completed
        // order leaves.
        HojaRutaCliente hrc = HojaRutaCliente.find(HojaRutaCliente.class, "hojaruta = ? and cliente = ?", "V01-4", "C003").get(0);
        hrc.setStatus(HojaRutaCliente.HojaRutaClienteStatus.Visitado);
        hrc.setIsSellled(1);
        hrc.save();
        // An OK result makes the route reload both lists, moving C003 to visited with the green
        // sale icon.
        shadowOf(route).receiveResult(order.intent, Activity.RESULT_OK, new Intent());
        assertRows(Arrays.asList(WEDNESDAY.get(0), WEDNESDAY.get(2)), route, PENDING);
        assertRows(WEDNESDAY.subList(1, 2), route, VISITED);
        assertEquals(R.drawable.ventas_verde, icon(route, VISITED, "C003"));

        EditText search = route.findViewById(R.id.search);
        // The search filters both lists and ignores case: sol matches Supermercado El Sol in the
        // visited list, leaving none pending, and c004 then matches a code.
        search.setText("sol");
        assertRows(Arrays.asList("No hay clientes pendientes"), route, PENDING);
        assertRows(WEDNESDAY.subList(1, 2), route, VISITED);
        search.setText("c004");
        assertRows(WEDNESDAY.subList(0, 1), route, PENDING);
        // Cleared before switching day so the all-days lists are unfiltered.
        search.setText("");

        pickDay(route, "Todos");
        assertEquals("Día: Todos", text(route, R.id.day_name));
        // Counts V01's route lines over every day; the all-days pending list has one row for each
        // except C003's, which is visited.
        int rows = 0;
        for (JsonElement e : stub.data().getAsJsonArray("hoja_ruta_cliente")) {
            rows += e.getAsJsonObject().get("hr_codigo").getAsString().startsWith("V01-") ? 1 : 0;
        }
        assertEquals(rows - 1, list(route, PENDING).getAdapter().getItemCount());
        assertRows(WEDNESDAY.subList(1, 2), route, VISITED);
    }

    @Test
    public void withTheRouteSheetViewOffEveryCustomerIsInOneList() {
        // Turning the route sheet view off in settings before opening the route gives one list of
        // every customer, with no visited list and no day menu.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.route_sheet_view)).setChecked(false);

        RouteActivity route = openRoute();
        assertEquals("Todos los clientes", text(route, R.id.day_name));
        assertEquals(View.GONE, route.findViewById(VISITED).getVisibility());
        assertNull(((Toolbar) route.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_day));
        // Every customer in the server data is listed.
        assertEquals(stub.data().getAsJsonArray("clientes").size(), list(route, PENDING).getAdapter().getItemCount());

        // C005 is on no route of V01.
        ((EditText) route.findViewById(R.id.search)).setText("andes");
        assertRows(Arrays.asList("C005 - Autoservicio Los Andes"), route, PENDING);
        IntentForResult started = visit(route, PENDING, "C005", "No compra");
        back(route, started, noPurchase(started.intent, true, "Comercio cerrado", ""));
        // With no visited list, C005 stays where it was after the no-purchase, and the record is
        // still sent.
        assertRows(Arrays.asList("C005 - Autoservicio Los Andes"), route, PENDING);
        assertEquals("C005", stub.records("NoVentas").get(0).getAsJsonObject("noCompra").get("ClienteCodigo").getAsString());
    }

    /** "code - name" of V01's customers of today's route, in the stand-in's route order. */
    private List<String> todaysRoute() {
        // For each route position from 1 to 10, scans today's sheet lines of V01 for that position
        // and adds the matching customer's code and name; positions above 10 are not collected.
        List<String> rows = new ArrayList<>();
        for (int order = 1; order <= 10; order++) {
            for (JsonElement e : stub.data().getAsJsonArray("hoja_ruta_cliente")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("hr_codigo").getAsString().equals("V01-" + DateUtil.getDay())
                        && line.get("hrd_orden").getAsInt() == order) {
                    for (JsonElement c : stub.data().getAsJsonArray("clientes")) {
                        if (c.getAsJsonObject().get("cl_codigo").equals(line.get("cl_codigo"))) {
                            rows.add(line.get("cl_codigo").getAsString() + " - " + c.getAsJsonObject().get("cl_nombre").getAsString());
                        }
                    }
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- screens, as a user drives them

    /** A device whose seller has synced (SyncActivity's forced-sync mark) and granted the permissions. */
    static void deviceReady() {
        Data.saveLastForceSyncBuild(110);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher, the home screen once its token arrived, and the route opened by its "Ruta" row. */
    static MainActivity openHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login starts home, and home is built from that intent; waiting for its progress view to
        // hide lets its list load.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitUntil(() -> home.findViewById(R.id.progress).getVisibility() == View.GONE);
        return home;
    }

    static RouteActivity openRoute() {
        MainActivity home = openHome();
        // The home row is found by the start of its name text, here Ruta, and the route is built
        // from the intent its tap started.
        row(home, home.findViewById(R.id.recycler), "Ruta").performClick();
        return Robolectric.buildActivity(RouteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static void layout(Activity activity) {
        waitUntil(() -> true);
        View decor = activity.getWindow().getDecorView();
        // A fixed 720 × 1280 measure and layout of the whole window binds the rows that fit, so
        // they can be read as children.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity activity, int containerId) {
        return (RecyclerView) activity.<android.view.ViewGroup>findViewById(containerId).getChildAt(0);
    }

    /** The rows a list shows on screen: "code - name", or its empty message. */
    static List<String> rows(Activity activity, int containerId) {
        layout(activity);
        RecyclerView list = list(activity, containerId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Customer rows have a name view; a row without one is the empty-message row, read
            // from its text view.
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            rows.add((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return rows;
    }

    /** Waits for the rows (the search filters on a worker thread), then checks them. */
    static void assertRows(List<String> expected, Activity activity, int containerId) {
        // A timed-out wait is swallowed so the assertEquals below fails with both the expected
        // rows and the rows actually shown.
        try {
            waitUntil(() -> expected.equals(rows(activity, containerId)));
        } catch (AssertionError timedOut) {
            // reported below with the rows shown
        }
        assertEquals(expected, rows(activity, containerId));
    }

    static View row(Activity activity, RecyclerView list, String start) {
        layout(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            // Matched by prefix, so a code like C003 finds its code - name row; a missing row
            // fails the test.
            if (name.getText().toString().startsWith(start)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + start);
    }

    static int icon(Activity activity, int containerId, String code) {
        ImageView icon = row(activity, list(activity, containerId), code).findViewById(R.id.icon);
        // Returns the drawable resource the icon was created from, for comparison with R.drawable
        // ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static void pickDay(RouteActivity route, String day) {
        waitUntil(() -> true);
        ((Toolbar) route.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_day, 0);
        pick(day);
    }

    /** Taps a customer and the option with that label; returns the screen it started. */
    static IntentForResult visit(RouteActivity route, int containerId, String code, String option) {
        row(route, list(route, containerId), code).performClick();
        // The customer's options are items of the list view in the latest dialog; clicking one by
        // position starts its screen, returned from the route's queue of activities started for
        // result.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItem(i).toString().equals(option)) {
                options.performItemClick(null, i, i);
                return shadowOf(route).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Picks an entry of the framework list dialog last shown (days, reasons). */
    static void pick(String label) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<String> items = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            items.add(item.toString());
        }
        // A label not offered fails with the labels that were.
        if (!items.contains(label)) {
            fail(label + " not in " + items);
        }
        dialog.clickOnItem(items.indexOf(label));
    }

    static void back(RouteActivity route, IntentForResult started, Activity screen) {
        // Delivers the finished screen's result code and intent to the route as its activity
        // result.
        shadowOf(route).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The device's location: GPS on with a known fix in Córdoba, or GPS and network off. */
    static void location(Activity activity, boolean fix) {
        LocationManager manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        // Without a fix both providers are off and no last location is set.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (fix) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(-31.4201);
            location.setLongitude(-64.1888);
            // Stamped with the current time, so the fix is recent.
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    /** The no-purchase screen started by the route: reason, notes, confirm, yes; once it finished. */
    static NoCompraConfirmationActivity noPurchase(Intent intent, boolean fix, String reason, String notes) {
        NoCompraConfirmationActivity screen = Robolectric.buildActivity(NoCompraConfirmationActivity.class, intent).setup().get();
        // The location is set after setup, before the reason is picked and the screen confirmed.
        location(screen, fix);
        // The reason list opens from the select_sell_condition button and is picked by label.
        screen.findViewById(R.id.select_sell_condition).performClick();
        pick(reason);
        ((TextView) screen.findViewById(R.id.notes)).setText(notes);
        screen.findViewById(R.id.button_confirm_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        return screen;
    }
}

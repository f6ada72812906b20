package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = Harness.startServer();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Returns the class name of the oldest started intent not yet taken; each call consumes one,
     * and a call with none left throws NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void theLauncherRoutesBySetupAndSignIn() {
        // With no account stored the launcher goes straight to configuration and finishes itself.
        LoginActivity noAccount = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(InitialConfigurationActivity.class.getName(), next(noAccount));
        assertTrue(noAccount.isFinishing());

        Harness.setUpAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        // The spinner lists the account's two sellers.
        assertEquals(2, ((Spinner) login.findViewById(R.id.sellers)).getAdapter().getCount());

        Data.saveLogedIn(true);
        // Once signed in, the launcher skips the login form and opens the home.
        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }

    private static InitialConfigurationActivity fillSetup(String account, String company) {
        InitialConfigurationActivity setup = Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.account)).setText(account);
        ((EditText) setup.findViewById(R.id.company)).setText(company);
        ((EditText) setup.findViewById(R.id.user)).setText("admin");
        ((EditText) setup.findViewById(R.id.password)).setText("secreto");
        // An empty field is refused at once with a toast; otherwise the answer arrives later, so
        // callers that expect it wait.
        setup.findViewById(R.id.button_save).performClick();
        return setup;
    }

    @Test
    public void setupStoresTheAccountAndDownloadsTheSellers() {
        InitialConfigurationActivity setup = fillSetup("1001", "DEMO");
        waitUntil(setup::isFinishing);
        assertEquals(2, Vendedor.count(Vendedor.class));
        assertEquals(1001, Data.getAccount());
        assertEquals("DEMO", Data.getCompany());
        assertEquals(LoginActivity.class.getName(), next(setup));
    }

    @Test
    public void setupRefusesEmptyFieldsAndStaysOnAnUnknownAccount() throws Exception {
        // An empty company is refused before any request, and the account stays 0.
        InitialConfigurationActivity empty = fillSetup("1001", "");
        assertEquals(text(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Data.getAccount());

        InitialConfigurationActivity unknown = fillSetup("999", "DEMO");
        waitUntil(() -> text(R.string.error_initial_sync).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals(0, Vendedor.count(Vendedor.class));

        // A server that answers without a body (HTTP 404) fails the same way.
        HttpServer none = Harness.startPartialServer(new HashMap<>());
        ServiceFactory.changeApiBaseUrl(Harness.baseUrl(none));
        // Resetting the toast record makes the wait below see a toast from this attempt, not the
        // one left by the previous attempt.
        ShadowToast.reset();
        fillSetup("1001", "DEMO");
        waitUntil(() -> text(R.string.error_initial_sync).equals(ShadowToast.getTextOfLatestToast()));
        // stop(0) closes the server without waiting for exchanges still in progress.
        none.stop(0);
    }

    @Test
    public void loginChecksThePasswordAndStoresTheSeller() {
        Harness.setUpAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner sellers = login.findViewById(R.id.sellers);
        // Index 1 of the spinner is seller V02.
        sellers.setSelection(1);
        assertEquals("V02", ((Vendedor) sellers.getSelectedItem()).getCodigo());
        EditText password = login.findViewById(R.id.password);

        // A wrong password only shows a toast: no seller is stored and the app stays signed out.
        password.setText("1111");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(text(R.string.message_check_password), ShadowToast.getTextOfLatestToast());
        assertNull(Data.getSeller());
        assertFalse(Data.getLogedIn());

        // With V02's password, the seller, the password and its default price list 2 are stored,
        // and the home opens while login finishes.
        password.setText("2222");
        login.findViewById(R.id.button_login).performClick();
        assertEquals("V02", Data.getSeller());
        assertEquals("2222", Data.getSellerPassword());
        assertEquals("2", Data.getDefaultPriceList());
        assertTrue(Data.getLogedIn());
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
    }
}

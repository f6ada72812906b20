package com.lorranex.android.siventas.bertoldi.activity;

import static com.lorranex.android.siventas.bertoldi.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lorranex.android.siventas.bertoldi.Harness;
import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void withoutAccountTheLauncherOpensSetupAndSetupDownloadsTheSellers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InitialConfigurationActivity.class.getName(), next.getComponent().getClassName());

        InitialConfigurationActivity setup = Robolectric.buildActivity(InitialConfigurationActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.account)).setText("1001");
        ((EditText) setup.findViewById(R.id.company)).setText("DEMO");
        ((EditText) setup.findViewById(R.id.user)).setText("admin");
        ((EditText) setup.findViewById(R.id.password)).setText("secreto");
        ((Button) setup.findViewById(R.id.button_save)).performClick();
        waitUntil(setup::isFinishing);

        assertEquals(2, Vendedor.count(Vendedor.class));
        assertEquals(1001, Data.getAccount());
        assertEquals(LoginActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}

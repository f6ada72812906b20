/*
 * The launcher. With no account stored, or no sellers downloaded yet, it opens the first-time
 * setup; with a seller signed in it opens the home screen. Otherwise the seller picks their name
 * and types their password; a match stores the seller, the password, the seller's price list and
 * the signed-in flag and opens the home screen.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.adapter.BasicSpinnerAdpater;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.domain.Vendedor;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends PVMActivity {

    private List<Vendedor> vendedores;
    private Spinner sellers;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vendedores = Vendedor.listAll(Vendedor.class);
        if (Data.getAccount() == 0 || vendedores.isEmpty()) {
            open(InitialConfigurationActivity.class);
            return;
        }
        if (Data.getLogedIn()) {
            open(MainActivity.class);
            return;
        }
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        sellers = (Spinner) findViewById(R.id.sellers);
        sellers.setAdapter(new BasicSpinnerAdpater(this, new ArrayList<BasicSpinnerAdpater.Spinnerable>(vendedores)));
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The adapter keeps its items to itself, so the selection is looked up by position.
        Vendedor vendedor = vendedores.get(sellers.getSelectedItemPosition());
        String typed = password.getText().toString();
        if (!typed.equals(vendedor.getClave())) {
            Toast.makeText(this, R.string.message_check_password, Toast.LENGTH_LONG).show();
            return;
        }
        Data.saveSeller(vendedor.getCodigo());
        Data.saveSellerPassword(typed);
        Data.saveDefaultPriceList(vendedor.getListaprecio());
        Data.saveLogedIn(true);
        open(MainActivity.class);
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }
}

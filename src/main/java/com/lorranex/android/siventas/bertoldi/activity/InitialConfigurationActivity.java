/*
 * First-time setup, also reached from the home menu's reset: the account number, company, user
 * and password are stored, then InitialSync downloads the sellers; on success the seller login
 * opens, on failure an error shows and the screen stays.
 */
package com.lorranex.android.siventas.bertoldi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorranex.android.siventas.bertoldi.R;
import com.lorranex.android.siventas.bertoldi.data.Data;
import com.lorranex.android.siventas.bertoldi.data.InitialSync;

/**
 * Serves as the InitialSync listener; either callback hides the progress shown in save.
 */
public class InitialConfigurationActivity extends PVMActivity implements InitialSync.InitialSyncListener {

    private EditText account;
    private EditText company;
    private EditText user;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_configuration);
        account = (EditText) findViewById(R.id.account);
        company = (EditText) findViewById(R.id.company);
        user = (EditText) findViewById(R.id.user);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // A field holding only spaces counts as empty, and the save stops before anything is
        // stored.
        for (EditText field : new EditText[]{account, company, user, password}) {
            if (field.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The account must be digits; any other text makes parseInt throw.
        Data.saveAccount(Integer.parseInt(account.getText().toString().trim()));
        Data.saveCompany(company.getText().toString().trim());
        Data.saveUser(user.getText().toString().trim());
        // Unlike the other three fields, the password is stored untrimmed, so spaces in it count.
        Data.savePassword(password.getText().toString());
        showProgress();
        InitialSync.createDummyInfo();
        InitialSync.sync(this);
    }

    @Override
    public void initialSyncSucessfull() {
        hideProgress();
        // finish removes the setup screen, so going back from the login does not return here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void initialSyncFail() {
        hideProgress();
        // The values saved above stay stored; the user can correct them and save again.
        Toast.makeText(this, R.string.error_initial_sync, Toast.LENGTH_LONG).show();
    }
}
